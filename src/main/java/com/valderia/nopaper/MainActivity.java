/*
 * Shows a grid of issues in one of two languages, with buttons to switch language, refresh, and
 * leave a delete mode. Each onStart attaches an empty adapter and starts AsyncFill for the
 * language read from shared preferences. AsyncFill fills the grid from a per-language list cached
 * in the activity, querying IssueDBHelper only when that list is null or empty. A refresh runs
 * AsyncRef, which clears both caches and replaces the adapter with freshly queried issues. A long
 * press switches the attached items into delete mode until btnComplete is pressed, and onStop
 * releases item views, the adapter and the image cache and saves the current language.
 */
package com.valderia.nopaper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.valderia.nopaper.dbhelper.IssueDBHelper;
import com.valderia.nopaper.myclass.clsIssue;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.view.CombinationBtn;
import com.valderia.nopaper.view.IssueGridADt2;
import com.valderia.nopaper.view.IssueItem;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.e("", "onCreate:" + this.getClass().getSimpleName());
		mContext = this;
        setContentView(R.layout.activity_issues);
		
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		mGridView = (GridView) findViewById(R.id.gridview);
		combinationBtn = (CombinationBtn) findViewById(R.id.CombinationBtn);
		btnComplete = (ImageView) findViewById(R.id.btnComplete); 
		loadingLayout = (LinearLayout) findViewById(R.id.layoutLoading);
		loadingText = (TextView) findViewById(R.id.loadingText);
		imgHeadBg = (ImageView) findViewById(R.id.imgBg);
		headLayout = (RelativeLayout) findViewById(R.id.headLayout);

		// Header, background image and complete button sizes are given as fixed units passed
		// through SystemMethod.getScaledValue, and the layout params objects are edited in place
		// before the first layout pass.
		RelativeLayout.LayoutParams oParams = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
		oParams.height = SystemMethod.getScaledValue(headHeight);
		RelativeLayout.LayoutParams oHeadBgParams = (RelativeLayout.LayoutParams) imgHeadBg.getLayoutParams();
		oHeadBgParams.height = SystemMethod.getScaledValue(113);
		oHeadBgParams.width =  SystemMethod.getScaledValue(132);	
		combinationBtn.setOnClickListener(CombinationBtnListener);
		combinationBtn.setItemClickable(true);

		RelativeLayout.LayoutParams oCompleteParams = (RelativeLayout.LayoutParams) btnComplete.getLayoutParams();
		oCompleteParams.width = SystemMethod.getScaledValue(135);
		oCompleteParams.height = SystemMethod.getScaledValue(58);
		oCompleteParams.setMargins(0, 0, SystemMethod.getScaledValue(11), SystemMethod.getScaledValue(22));
		btnComplete.setOnClickListener(delListener);
		// A long press enters delete mode, while a plain item click only checks the view type.
		mGridView.setOnItemLongClickListener(mGridItemLongClick);
		mGridView.setOnItemClickListener(mGridItemClick);
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		// Coming back to the activity hides the complete button and re-enables the language
		// buttons, which delete mode or a refresh may have left disabled.
		btnComplete.setVisibility(View.GONE);		
		combinationBtn.setItemClickable(true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.e("MainActivity", ">>>>onStart");
		
		EasyTracker.getInstance().activityStart(this);

		// A new adapter with no data is attached on every start because onStop destroys the
		// previous one, so the grid stays empty until AsyncFill's onPostExecute supplies the list.
		mIssueGridADt = new IssueGridADt2(mContext, null, mGridView);		
		mGridView.setAdapter(mIssueGridADt);

        // The saved value overrides the field's default of "1", and onStop writes it back.
        curLanguage = SystemMethod.getSharedPreferences( mContext, "curLanguage" );
		setGridData( curLanguage );

	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("MainActivity", ">>>>onStop");
		EasyTracker.getInstance().activityStop(this);
		// Only children currently attached to the grid are reached, and any child that is not an
		// IssueItem is skipped.
		for (int i = 0; i < mGridView.getChildCount(); i++) {
			if (mGridView.getChildAt(i) instanceof IssueItem) {
				IssueItem view = (IssueItem) mGridView.getChildAt(i);				
				view.destroyView();
			}
		}
		// This runs after the item views are destroyed, so onStart must build a new adapter before
		// the grid is used again.
		mIssueGridADt.destory();		
		SystemMethod.getmImageCache().destroy();		
		System.gc();
		// Saving the language here lets the next onStart reopen the grid in the same language.
		SystemMethod.setSharedPreferences( mContext, "curLanguage" , curLanguage );
	}
	
	private void setGridData(String pLanguageType){		
       // Each call starts a new task and nothing here cancels an earlier one, so the task whose
       // onPostExecute runs last decides what the grid shows.
       new AsyncFill().execute(   pLanguageType );
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("MainActivity", ">>>>onDestroy");
	}

	// The back key is not handled by this activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
	}


    /**
     * Loads one language's issues off the UI thread and hands them to the current adapter, with
     * the language code passed to execute picking the cache.
     */
    class AsyncFill extends AsyncTask <String, Integer, Boolean>
    {
    	String strLanguageType;
    	List<clsIssue> IssueList; 
	    protected Boolean doInBackground(String... params )
	    {
	    	
	    	strLanguageType = params[0];

	    	// Only "1" selects the traditional cache, and any other code, such as "2", uses the
	    	// simplified one.
	    	if ( strLanguageType.equals("1") )
	    		IssueList = IssueList_T;
	    	else
	    		IssueList = IssueList_S;

	    	// An empty cached list counts as missing, so a language with no issues is queried
	    	// again on every switch.
	    	if ( IssueList == null || IssueList.isEmpty() )
	    	{
	    		IssueDBHelper dbHelper =  new IssueDBHelper(mContext);	    		
	    		IssueList = dbHelper.getIssues("", strLanguageType);	

	    		// The result goes back into the same language's cache, so later switches skip the
	    		// database until AsyncRef clears it.
	    		if ( strLanguageType.equals("1") )
		    		IssueList_T = IssueList;
		    	else
		    		IssueList_S = IssueList;

	    	}
	    	
	    	// Returns true only for a non-empty list. False shows the no-data text and empties the
	    	// adapter.
	    	return IssueList != null && !IssueList.isEmpty();
	    }
    	
	    protected  void onPostExecute (Boolean result)
	    {
	    	super.onPostExecute(result);		
			// The button shows the requested language even when its list is empty.
			combinationBtn.setLanguageType(strLanguageType);
			if ( result )
			{
				mGridView.smoothScrollToPosition(0);
				mGridView.setTag("Show");
				txtNoData.setVisibility(View.GONE);
				mIssueGridADt.setData(IssueList);
				mIssueGridADt.notifyDataSetChanged();
			}
			else
			{
				txtNoData.setVisibility(View.VISIBLE);
				txtNoData.setText(R.string.noData);
				// The other language's issues are taken off the grid.
				mIssueGridADt.setData(new ArrayList<clsIssue>());
				mIssueGridADt.notifyDataSetChanged();
			}	    
	    }   	
	    	    
    }

	
    /**
     * Refreshes the issues for curLanguage, showing the loading layout and blocking the language
     * buttons while it runs.
     */
    class AsyncRef extends AsyncTask <String, Integer, Boolean>
    {
    	List<clsIssue> IssueList; 
	    protected Boolean doInBackground(String... params )
	    {
	    	// SystemMethod.getIssue runs first, before the caches are cleared and the database is
	    	// read.
	    	SystemMethod.getIssue( mContext );
	    	
	    	// Both caches are dropped so the next AsyncFill for either language reads the database
	    	// again, and the refreshed list itself is not cached.
	    	IssueList_T = null;
	    	IssueList_S = null;

	    	IssueDBHelper dbHelper =  new IssueDBHelper(mContext);	    		
	    	// curLanguage is read when the background step runs, not when the task was started.
	    	IssueList = dbHelper.getIssues("", curLanguage);	
	    	
	    	return IssueList != null && !IssueList.isEmpty();
	    }
    	
	    protected void onPreExecute()
	    {
	    	super.onPreExecute();
	    	loadingLayout.setVisibility(View.VISIBLE);
	    	loadingText.setText(R.string.file_downLoad);
	    	combinationBtn.setItemClickable(false);	    	
	    }
	    
	    protected  void onPostExecute (Boolean result)
	    {
	    	super.onPostExecute(result);		
			loadingLayout.setVisibility(View.GONE);
			combinationBtn.setItemClickable(true);
			// The loading layout and button state are restored whether or not issues were found.
			combinationBtn.setLanguageType(curLanguage);
			if ( result )
			{
				mGridView.setTag("Show");
				mGridView.smoothScrollToPosition(0);				
				// Unlike AsyncFill, this replaces the adapter with a new one instead of setting
				// data on the existing one.
				mIssueGridADt = new IssueGridADt2(mContext, IssueList, mGridView);		
				mGridView.setAdapter(mIssueGridADt);
				txtNoData.setVisibility(View.GONE);
			}
			else
			{
				// On an empty result the old adapter and its items stay in the grid behind the
				// no-data text.
				txtNoData.setVisibility(View.VISIBLE);
				txtNoData.setText(R.string.noData);
			}	    
	    }   	
	    	    
    }
    
    private CombinationBtn.OnItemClickListener CombinationBtnListener = new CombinationBtn.OnItemClickListener(){

		@Override
		public void onClickTraditionalBtn() 
		{
			curLanguage = Language_Traditional;
			setGridData( curLanguage );
		}
		
		@Override
		public void onClickSimplifiedBtn() 
		{
			curLanguage =  Language_Simplified;
			setGridData( curLanguage );
		}
		
		@Override
		public void onClickRefreshBtn() 
		{
			// Any network state other than 3 starts the refresh, and a state of 3 shows the
			// no-network alert instead.
			if( SystemMethod.getNetWorkState(mContext) != 3 )
			{
				new AsyncRef().execute(""); 
			}
			else
			{
				SystemMethod.showAlertDialog(mContext, getString(R.string.no_netword), null);
			}
		}  	
    };

    private AdapterView.OnItemLongClickListener mGridItemLongClick = new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) 
		{
			// The tag becomes "Del" on every long press, even when the checks below leave delete
			// mode off.
			mGridView.setTag("Del");
			boolean bResult =  view instanceof IssueItem;

			if( !bResult ){ return true; }

			// Only items whose file exists can start delete mode, and returning true in every
			// branch consumes the long press.
			bResult =   ((IssueItem)view).getFileExist(); 
			if( !bResult ){ return true; }

			// Every attached IssueItem enters delete mode, not just the pressed one.
			for (int i = 0; i < mGridView.getChildCount(); i++) 
			{
				if (mGridView.getChildAt(i) instanceof IssueItem) 
				{
					IssueItem child =  (IssueItem) mGridView.getChildAt(i);
					child.showDelModel();
				}
			}
			
			btnComplete.setVisibility(View.VISIBLE);
			// The language buttons stay disabled until btnComplete or onResume re-enables them.
			combinationBtn.setItemClickable(false);
			return true;
		}
    };

    private AdapterView.OnItemClickListener mGridItemClick = new AdapterView.OnItemClickListener()
    {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{		
			boolean bResult =  view instanceof IssueItem;
			if( !bResult ){ return; }
		}
    };
   
    private View.OnClickListener delListener = new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			// Leaves delete mode by reversing each step of the long-press handler, for the
			// attached items only.
			btnComplete.setVisibility(View.GONE);
			combinationBtn.setItemClickable(true);
			mGridView.setTag("Show");
			for (int i = 0; i < mGridView.getChildCount(); i++) {
				if (mGridView.getChildAt(i) instanceof IssueItem) {
					IssueItem view = (IssueItem) mGridView.getChildAt(i);
					view.hideDelModel();
				}
			}
		}
	};	
    
    private TextView txtNoData;
    private GridView mGridView;	
    private CombinationBtn combinationBtn;	
    private ImageView btnComplete;    
    private LinearLayout loadingLayout;
    private TextView loadingText;    
    private Context mContext;	
    private IssueGridADt2 mIssueGridADt;	
    private ImageView imgHeadBg;
	private RelativeLayout headLayout;
	/**
	 * Unscaled header height, passed through getScaledValue in onCreate.
	 */
	private int headHeight = 175;	

	/**
	 * Per-language caches, filled by AsyncFill and cleared by AsyncRef.
	 */
	private List<clsIssue> IssueList_T; 
	private List<clsIssue> IssueList_S;
	/**
	 * Language codes passed to the database query and to CombinationBtn. curLanguage starts at "1"
	 * until onStart reads the saved value.
	 */
	private String Language_Traditional = "1";
	private String Language_Simplified = "2";
    private String curLanguage =  Language_Traditional;
}
