package com.valderia.nopaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valderia.nopaper.fragment.AboutUsFragment;
import com.valderia.nopaper.fragment.IssueFragment;
import com.valderia.nopaper.fragment.LuckyFragment;
import com.valderia.nopaper.fragment.UserLoginFragment;
import com.valderia.nopaper.fragment.UserSettingFragment;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.utils.UserKeeper;

/**
 * Activity with a tab bar of four buttons; each tab shows its section as a
 * Fragment in the body container.
 */
public class NavActivity extends FragmentActivity 
{	

	/**
	 * Called when the activity is first created. This is where you should do
	 * all of your normal static set up: create views, bind data to lists, and
	 * so on. This method is passed a Bundle object containing the activity's
	 * previous state, if that state was captured. Always followed by onStart().
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{			
		super.onCreate(savedInstanceState);
		
		context = this;		
        setContentView(R.layout.activity_navigation);

		LinearLayout navLayout = (LinearLayout) findViewById(R.id.NavLayout);
		btnModule1 =  (ImageView) findViewById(R.id.btnModule1);
		btnModule2 =  (ImageView) findViewById(R.id.btnModule2);
		btnModule3 =  (ImageView) findViewById(R.id.btnModule3);
		btnModule4 =  (ImageView) findViewById(R.id.btnModule4);
		// Bar and button sizes are given in base units and scaled by SystemMethod.
		RelativeLayout.LayoutParams navParams = (RelativeLayout.LayoutParams) navLayout.getLayoutParams();
		navParams.height = SystemMethod.getScaledValue(74);
		SystemMethod.setItemSize(btnModule1, 112, 58);
		SystemMethod.setItemSize(btnModule2, 135, 58);
		SystemMethod.setItemSize(btnModule3, 135, 58);
		SystemMethod.setItemSize(btnModule4, 135, 58);
		
		// These IDs must match the names tested in CreateFragment. The user tab passes
		// "UserLoginFragment", and CreateFragment turns that into settings when a user is stored.
		btnModule1.setOnClickListener(new TabClickListener("IssueFragment"));
		btnModule2.setOnClickListener(new TabClickListener("AboutUsFragment"));
		btnModule3.setOnClickListener(new TabClickListener("UserLoginFragment"));
		btnModule4.setOnClickListener(new TabClickListener("LuckyFragment"));       
		
	    restoreFragments(savedInstanceState);		
	}

	/**
	 * Save the current state of the activity. The Bundle will be passed into
	 * onCreate and onRestoreInstanceState; Your Activity can use it to store
	 * dynamic state so that when the Activity is finishing, it can later be
	 * re-created in the same state it was in before it was destroyed.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);

		// Save the fragment currently shown
		outState.putString(SHOWING_FRAGMENT_KEY, strCurrFragment);
		FragmentManager mFragmentManager = getSupportFragmentManager();		
		// moCurrFragment must be added to this manager. If it is not, putFragment throws
		// IllegalStateException.
		mFragmentManager.putFragment(outState, strCurrFragment, moCurrFragment);
	}

	/**
	 * Restore the fragment displayed in the activity, or create the default
	 * one on initial launches. If savedInstanceState is null, then this is a
	 * fresh launch. If savedInstanceState is not null, use the saved fragment
	 * name to figure out what was on the screen.
	 */
	private void restoreFragments(Bundle savedInstanceState)
	{
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		if (savedInstanceState != null) 
		{
			// We're restoring from a saved state
			strCurrFragment = savedInstanceState.getString(SHOWING_FRAGMENT_KEY);
			// After recreation the manager already holds the restored fragment. Reusing that
			// instance keeps a second copy from being added.
			moCurrFragment = manager.getFragment(savedInstanceState, strCurrFragment);
		}
		else // Default first 
		{
			strCurrFragment = "IssueFragment";
		}

		// Add the primary fragment
		if (moCurrFragment == null) 
		{
			 // A fragment is created only on a fresh launch, or when no saved instance could be
			 // resolved.
			 moCurrFragment = CreateFragment(strCurrFragment);
			 transaction.add(R.id.containerBody, moCurrFragment, "IssueFragment");
		 }

		 transaction.commit();
	}

	/**
	 * Creates the fragment for the given tab; the user tab shows the settings
	 * when a user is stored, otherwise the login.
	 */
	private Fragment CreateFragment(String pFragmentID) 
	{
		Fragment oFragment;
		// Any name not matched here falls through to the user branch, including
		// "UserLoginFragment" and "UserSettingFragment".
		if ( pFragmentID.equals("IssueFragment") )
			oFragment = new IssueFragment();
		else if ( pFragmentID.equals("AboutUsFragment") )
			oFragment = new AboutUsFragment();
		else if ( pFragmentID.equals("LuckyFragment") )
			oFragment = new LuckyFragment();
		else    
		{	
			if ( UserKeeper.readUser(context)  != null )
				oFragment = new UserSettingFragment();
			else
				oFragment = new UserLoginFragment();
		}

		return oFragment;
	}
	
	/**
	 * Replaces the current fragment with the settings screen and records its name, so
	 * onSaveInstanceState saves "UserSettingFragment".
	 */
	public void LoginSuccess()
	{
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction Ft = manager.beginTransaction();
		Ft.remove( moCurrFragment  );
		moCurrFragment =  new UserSettingFragment();
		strCurrFragment = "UserSettingFragment";
		
		onPostResume();		
		Ft.add(R.id.containerBody, moCurrFragment, strCurrFragment);
		Ft.commit();		
	}
		
	public void LogoutSuccess()
	{
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction Ft = manager.beginTransaction();
		Ft.remove( moCurrFragment  );
		moCurrFragment =  new UserLoginFragment();
		strCurrFragment = "UserLoginFragment";
		
		onPostResume();		
		Ft.add(R.id.containerBody, moCurrFragment, strCurrFragment);
		Ft.commit();		
	}

	// The back key asks for confirmation before exiting
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result =  false;
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{			
			// Returning true consumes the key, so the default back handling does not finish the
			// activity.
			SystemMethod.ConfirmExit(context);
			result =  true;
		}
		else
		{
			result =  super.onKeyDown(keyCode, event);
		}

		return result;
	}
    
	/**
	 * Passes results of request code FILL_USER_INFO_REQUESTCODE on to the current fragment.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if ( requestCode == SystemMethod.FILL_USER_INFO_REQUESTCODE )
		{
			// moCurrFragment must be non-null when a result with this code arrives.
			moCurrFragment.onActivityResult( requestCode, resultCode, data);			
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
				
	}
		
	private Fragment moCurrFragment;
	/**
	 * An empty name means no fragment is shown yet. The tab listener checks for it before removing
	 * one.
	 */
	private String strCurrFragment = "";
	public String SocialType;	
	private Context context;
	private ImageView btnModule1, btnModule2, btnModule3, btnModule4;
	private static final String SHOWING_FRAGMENT_KEY = "NavActivity";	
	public static final String TAG = "NavActivity";	
	
	
	class TabClickListener implements View.OnClickListener 
	{	
		private String FragmentID ;
		public TabClickListener(String pFragmentID)
		{
			FragmentID  = pFragmentID;
		}
		
		@Override
		public void onClick(View v) 
		{
			// A click on the tab already shown does nothing.
			if( FragmentID.equals(strCurrFragment) ){return;}
			
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction Ft = manager.beginTransaction();
			
			if ( strCurrFragment != null && !strCurrFragment.equals("") )
				Ft.remove( moCurrFragment  );

			moCurrFragment =  CreateFragment(FragmentID);			
			Ft.add(R.id.containerBody, moCurrFragment, strCurrFragment);
			Ft.commit();	
			
			// The user tab stores the name of the fragment CreateFragment actually chose, so the
			// saved state names the screen on display.
			if ( FragmentID.equals("UserLoginFragment") )
			{
				if( UserKeeper.readUser(context) != null )
					strCurrFragment = "UserSettingFragment";
				else
					strCurrFragment = FragmentID;					
			}
			else
			{
				strCurrFragment = FragmentID;	
			}
		}
	}
	
}
