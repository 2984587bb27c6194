/*
 * Bottom navigation bar with three image buttons whose sizes go through SystemMethod scaling. The
 * first two start MainActivity and AboutActivity; the third gets no click handler here. Each click
 * starts its activity, then marks the clicked button selected and disabled and re-enables the one
 * tracked in selectedView.
 */
package com.valderia.nopaper.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valderia.nopaper.AboutActivity;
import com.valderia.nopaper.MainActivity;
import com.valderia.nopaper.R;
import com.valderia.nopaper.utils.SystemMethod;

public class NavigationView  extends LinearLayout{
	private Context mContext;
	/**
	 * The button currently selected and disabled; it stays null until the first click.
	 */
	private View selectedView = null;
	
	private LinearLayout navLayout;
	private ImageView btnModule1;
	private ImageView btnModule2;
	private ImageView btnModule3;
	
	public NavigationView(Context context) {
		super(context);
		mContext = context;		
		
		LayoutInflater.from(mContext).inflate(R.layout.view_navigation, this);	
		navLayout = (LinearLayout) findViewById(R.id.NavLayout);
		btnModule1 = (ImageView) findViewById(R.id.btnModule1);
		btnModule2 = (ImageView) findViewById(R.id.btnModule2);
		btnModule3 = (ImageView) findViewById(R.id.btnModule3);
		
        LayoutParams navParams = (LayoutParams) navLayout.getLayoutParams(); 
        navParams.height = SystemMethod.getScaledValue(74);
        
		SystemMethod.setItemSize(btnModule1,112,58);
		SystemMethod.setItemSize(btnModule2,135,58);
		SystemMethod.setItemSize(btnModule3,135,58);
		
		btnModule1.setOnClickListener(new TabClickListener(MainActivity.class));
		btnModule2.setOnClickListener(new TabClickListener(AboutActivity.class));
	}
	
    class TabClickListener implements OnClickListener { 
		private Class<?> cls; 
		public TabClickListener(Class<?> cls) { 
			this.cls = cls; 
		}     
			
		public void onClick(View v) { 
				
			Intent intent = new Intent(mContext, cls); 
			mContext.startActivity(intent);  	
			// The current selection is passed as the old view so that only one button stays
			// selected; on the first click it is null and nothing is re-enabled.
			setSelectedView(v,selectedView);
				
		} 
    }
    
	private void setSelectedView(View newView,View oldView) {
		if (oldView != null)
		{
			oldView.setEnabled(true);
			oldView.setSelected(false);
		}
		newView.setEnabled(false);
		newView.setSelected(true);
		selectedView = newView;
	}	
	
}
