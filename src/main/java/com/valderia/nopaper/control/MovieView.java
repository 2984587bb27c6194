/*
 * Shows a video component as an image; a tap hands the component's data value to another app to
 * play as an mp4.
 */
package com.valderia.nopaper.control;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

public class MovieView extends NoPaperImageView implements IPageControl{

	public final String TAG = "MovieView";
	
	private String mUrl = "";
  
	/**
	 * Kept for the startActivity call in the click handler.
	 */
	private Context mContext;
	public MovieView(Context context) {
		super(context);
		mContext = context;
	}


	@Override
	public void InitControl(clsComponent pComponent,ImageCache1 pimageCache,ViewGroup pCurrentView)
	{
		super.InitControl(pComponent,pimageCache,pCurrentView);
			
		mUrl = pComponent.getDataValue();
		if(!(mUrl==null || mUrl.equals("")))
		{
			if (mUrl.indexOf("http://") == -1 && mUrl.indexOf("https://") == -1) {
				mUrl = SystemMethod.FilePathRoot + mUrl;
			}
		}
		
		this.setOnClickListener(new OnClickListener () { 
			@Override 
			public void onClick(final View v) { 
				
				if(mUrl!=null && !mUrl.equals(""))
				{
					// Playback is handed to another app with the type fixed to video/mp4, whatever
					// the file's extension. If no app accepts the intent, the tap does nothing.
					Intent intent = new Intent(Intent.ACTION_VIEW); 
					intent.setDataAndType(Uri.parse(mUrl), "video/mp4"); 
					try {
						mContext.startActivity(intent); 
					} catch (ActivityNotFoundException e) {
						Log.w(TAG, "no app plays " + mUrl);
					}
				}
	        } 
		});

	}

	/**
	 * This class holds no player state, so teardown is left to the parent.
	 */
	@Override
	public void DestroyControl() {
	
		Log.d(TAG, "Destroy");
		
		super.DestroyControl();
	}

	@Override
	public void RecycleControl() {
		
	}

	@Override
	public void ReLoadControl() {
		
	}


}
