/*
 * Lists stored issues in a pull-to-refresh grid for one language at a time, and lets the user
 * open, download or delete them. onStart restores the saved language and runs AsyncFill, which
 * reads that language's issues from IssueDBHelper off the UI thread and caches them in IssueList_T
 * or IssueList_S. The refresh button (AsyncRef) and the pull gesture (AsyncPullRef) first call
 * SystemMethod.getIssue, drop both caches, reload one language and install a new adapter. The grid
 * tag and each item's delete mode decide what a tap does. onStop saves the language and tears the
 * grid down again.
 */
package com.valderia.nopaper.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.valderia.nopaper.IssueViewActivity;
import com.valderia.nopaper.R;
import com.valderia.nopaper.dbhelper.IssueDBHelper;
import com.valderia.nopaper.myclass.clsIssue;
import com.valderia.nopaper.pull.PullToRefreshBase;
import com.valderia.nopaper.pull.PullToRefreshGridView;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.view.CombinationBtn;
import com.valderia.nopaper.view.IssueDownloadView;
import com.valderia.nopaper.view.IssueGridADt2;
import com.valderia.nopaper.view.IssueItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class IssueFragment extends Fragment{

	public static final String TAG = "IssueFragment";

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private TextView txtNoData, loadingText;
	private IssueGridADt2 mIssueGridADt;
	private ImageView btnComplete, imgHeadBg;
	private CombinationBtn combinationBtn;
	private LinearLayout loadingLayout;
	private Context mContext;
	private RelativeLayout headLayout;
	/**
	 * This is an unscaled size; onCreateView passes it through SystemMethod.getScaledValue, like
	 * the other fixed sizes there.
	 */
	private int headHeight = 175;

	/**
	 * These are per-language caches. _T holds code "1" and _S holds any other code. null means not
	 * loaded, and only then does AsyncFill query the database.
	 */
	private List<clsIssue> IssueList_T, IssueList_S;

	/**
	 * These codes are passed to IssueDBHelper.getIssues and saved under the "curLanguage"
	 * preference; onStart overwrites curLanguage from that preference.
	 */
	private String Language_Traditional = "1";
	private String Language_Simplified = "2";
	private String curLanguage = Language_Traditional;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "Fragment onCreate");
	}

	/**
	 * Calls destroyView on each attached IssueItem, detaches the adapter and destroys the shared
	 * image cache. After this the grid is empty until onStart sets the adapter again.
	 */
	private void ClearGridview(){
		for (int i = 0; i < mGridView.getChildCount(); i++) {
			if (mGridView.getChildAt(i) instanceof IssueItem) {
				IssueItem view = (IssueItem) mGridView.getChildAt(i);
				view.destroyView();
			}
		}
		mGridView.setAdapter(null);
		SystemMethod.getmImageCache().destroy();
		System.gc();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "Fragment onDestroy");
		// mIssueGridADt may no longer be the adapter built in onCreateView, because both refresh
		// tasks replace it; the latest one is destroyed here.
		mIssueGridADt.destory();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.v(TAG, "Fragment onStart");
		EasyTracker.getInstance().setContext(mContext); 
		EasyTracker.getTracker().sendView("Issue Management");
		// The stored value decides which cache AsyncFill reads and which button combinationBtn
		// marks.
		curLanguage = SystemMethod.getSharedPreferences(mContext, "curLanguage");
		combinationBtn.setLanguageType(curLanguage);
		// The adapter has to be attached again because ClearGridview in onStop set it to null.
		mGridView.setAdapter(mIssueGridADt);
		setGridData(curLanguage);
		imgHeadBg.setImageResource(R.drawable.icon);
		combinationBtn.setImageResource(true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// The language is saved before the grid is cleared, so the next onStart reloads the same
		// one.
		SystemMethod.setSharedPreferences(mContext, "curLanguage", curLanguage);

		ClearGridview();
		
		imgHeadBg.setImageResource(0);
		combinationBtn.setImageResource(false);
		
		// Sets the locale of this fragment's Resources configuration to Locale.US. Resource
		// lookups through these Resources after the fragment stops use that locale.
		Resources resources = this.getResources();
		Configuration config = resources.getConfiguration();
		config.locale = Locale.US;
		DisplayMetrics dm = resources.getDisplayMetrics();
		resources.updateConfiguration(config, dm);
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
		Log.v(TAG, "Fragment onCreateView");
		mContext = this.getActivity();
		View v = inflater.inflate(R.layout.activity_issues, container, false);
		
		/************ 控件初始化 *****************/
		mPullRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.pull_refresh_grid);
		// The inner GridView takes the adapter, the listeners and the "Show"/"Del" tag; the
		// wrapper handles only the pull gesture.
		mGridView = mPullRefreshGridView.getRefreshableView();
		txtNoData = (TextView)v.findViewById(R.id.txtNoData);
		combinationBtn = (CombinationBtn)v.findViewById(R.id.CombinationBtn);
		btnComplete = (ImageView)v.findViewById(R.id.btnComplete);
		loadingLayout = (LinearLayout)v.findViewById(R.id.layoutLoading);
		loadingText = (TextView)v.findViewById(R.id.loadingText);
		imgHeadBg = (ImageView)v.findViewById(R.id.imgBg);
		
		headLayout = (RelativeLayout)v.findViewById(R.id.headLayout);
		RelativeLayout.LayoutParams oParams = (RelativeLayout.LayoutParams)headLayout.getLayoutParams();
		oParams.height = SystemMethod.getScaledValue(headHeight);
		
		RelativeLayout.LayoutParams oHeadBgParams = (RelativeLayout.LayoutParams)imgHeadBg.getLayoutParams();
		oHeadBgParams.height = SystemMethod.getScaledValue(113);
		oHeadBgParams.width = SystemMethod.getScaledValue(132);
		
		combinationBtn.setOnClickListener(CombinationBtnListener);
		combinationBtn.setItemClickable(true);
		RelativeLayout.LayoutParams oCompleteParams = (RelativeLayout.LayoutParams)btnComplete.getLayoutParams();
		oCompleteParams.width = SystemMethod.getScaledValue(135);
		oCompleteParams.height = SystemMethod.getScaledValue(58);
		oCompleteParams.setMargins(0, 0, 
				SystemMethod.getScaledValue(11), SystemMethod.getScaledValue(22));
		btnComplete.setOnClickListener(delListener);
		
		mGridView.setOnItemLongClickListener(mGridItemLongClick);
		mGridView.setOnItemClickListener(mGridItemClick);
		// The adapter is created empty; AsyncFill supplies the list later through setData.
		mIssueGridADt = new IssueGridADt2(mContext, null, mGridView);
		mGridView.setAdapter(mIssueGridADt);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A network state of 3 takes the no-network branch. onRefreshComplete is still
				// called there, so the pull header does not stay in its refreshing state.
				if(SystemMethod.getNetWorkState(mContext)!=3){						
					new AsyncPullRef().execute(curLanguage);
				}else{ 
					mPullRefreshGridView.onRefreshComplete();
					SystemMethod.showAlertDialog(mContext, getString(R.string.no_netword), null);
				}
			}
		});
		return v;
	}

	private void setGridData(String pLanguageType){
		new AsyncFill().execute(pLanguageType);
	}

	/**
	 * Switching language only reruns AsyncFill, which reuses that language's cached list when
	 * there is one; new data is fetched only by the refresh button or a pull.
	 */
	private CombinationBtn.OnItemClickListener CombinationBtnListener = new CombinationBtn.OnItemClickListener() { 
		@Override
		public void onClickTraditionalBtn(){
			curLanguage = Language_Traditional;
			combinationBtn.setLanguageType(curLanguage);
			setGridData(curLanguage);
		}
		@Override
		public void onClickSimplifiedBtn(){
			curLanguage = Language_Simplified;
			combinationBtn.setLanguageType(curLanguage);
			setGridData(curLanguage);
		}
		@Override
		public void onClickRefreshBtn(){
			// The same state-3 check as the pull listener applies; there is no pull header to
			// close here.
			if(SystemMethod.getNetWorkState(mContext)!=3){						
				new AsyncRef().execute("");
			}else{ 
				SystemMethod.showAlertDialog(mContext, getString(R.string.no_netword), null);
			}
		}
	};

	/**
	 * Leaves delete mode. The "Show" tag and hideDelModel on each attached item undo what the
	 * long-click listener set, and the language buttons become clickable again.
	 */
	private View.OnClickListener delListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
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

	/**
	 * Always sets the "Del" tag and consumes the event. Items switch to delete mode only when the
	 * pressed item's file exists; pressing an item without a file changes the tag and nothing
	 * else.
	 */
	private AdapterView.OnItemLongClickListener mGridItemLongClick = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			mGridView.setTag("Del");
			if (view instanceof IssueItem) {
				if(((IssueItem) view).getFileExist()){
					for (int i = 0; i < mGridView.getChildCount(); i++) {
						if (mGridView.getChildAt(i) instanceof IssueItem) {
							IssueItem child = (IssueItem) mGridView.getChildAt(i);
							child.showDelModel();
						}
					}
					btnComplete.setVisibility(View.VISIBLE);
					combinationBtn.setItemClickable(false);
				}
			}
			return true;
		}
	};

	/**
	 * Gridview OnItemClick 事件
	 */
	private AdapterView.OnItemClickListener mGridItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id){
			if (v instanceof IssueItem) {
				ItemViewClick((IssueItem)v);
			}
		}
	};
	
	/**
	 * Picks an action from two flags. Delete mode with a file asks whether to delete it. Normal
	 * mode with a file opens the reader. Normal mode without a file offers a download. Delete mode
	 * without a file does nothing.
	 */
	public void ItemViewClick(final IssueItem pIssueItem){
		boolean bDelModel = pIssueItem.getDelModel();
		boolean bFileExist = pIssueItem.getFileExist();
		final clsIssue oIssue = pIssueItem.getIssue();
		if (bDelModel && bFileExist){
			AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
			ad.setMessage(mContext.getString(R.string.del_issue_ask));
			ad.setPositiveButton(mContext.getString(R.string.sure),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i)
				{
					pIssueItem.delIssue(oIssue.getIssueID());
				}
			});
			ad.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int i) {
				}
			});
			ad.show();
		}else if(!bDelModel && bFileExist){
			// The issue reaches IssueViewActivity through this static field, not the Intent, so it
			// must be set before startActivity.
			SystemMethod.oCurrentIssue = oIssue;
			startActivity(new Intent(mContext, IssueViewActivity.class));
		}else if(!bDelModel && !bFileExist){
			AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
			ad.setMessage(mContext.getString(R.string.download_issue_ask));
			ad.setPositiveButton(mContext.getString(R.string.sure),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int i)
				{
					if(SystemMethod.getNetWorkState(mContext)==3){//無網路
						SystemMethod.showAlertDialog(mContext, mContext.getString(R.string.no_netword), null);
					}else{
						final IssueDownloadView oIssueDownloadView = new IssueDownloadView(mContext);
						// The popup is focusable and sized to its content. The download view
						// receives the popup before the popup is shown.
						final PopupWindow mPopupWindow = new PopupWindow(oIssueDownloadView,
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT, true);
						mPopupWindow.update();
						oIssueDownloadView.setoPopupWindow(mPopupWindow);
						mPopupWindow.showAtLocation(mGridView, Gravity.CENTER, 0, 0);

						// Posting delays StartDownLoad until the current click handling returns,
						// after showAtLocation has put the view on screen.
						oIssueDownloadView.post(new Runnable(){
							public void run(){
								oIssueDownloadView.StartDownLoad(oIssue, pIssueItem);
							}
						});
					}
				}
			});
			ad.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int i) {
				}
			});
			ad.show();
		}
	}

	/**
	 * Works on the cache field for the requested language and calls IssueDBHelper only when that
	 * field is null. An empty list is cached too, so switching back to that language shows noData
	 * without a second query.
	 */
	class AsyncFill extends AsyncTask<String, Integer, Boolean> {
		List <clsIssue> IssueList;
		String strLanguageType;
		
		@Override
		protected Boolean doInBackground(String... params) {
			strLanguageType = params[0];
			// "1" is Language_Traditional; "2" and any other code share IssueList_S.
			if(strLanguageType.equals("1")){
				IssueList = IssueList_T;
			}else{
				IssueList = IssueList_S;
			}
			if(IssueList == null){
				IssueList = new IssueDBHelper(mContext).getIssues("", strLanguageType);
				if(strLanguageType.equals("1")){
					IssueList_T = IssueList;
				}else{
					IssueList_S = IssueList;
				}
			}
			// A null result and an empty result both give false, and onPostExecute treats them the
			// same way.
			return IssueList != null && !IssueList.isEmpty();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				mGridView.smoothScrollToPosition(0);
				// Resetting the tag to "Show" leaves delete mode whenever new data is shown.
				mGridView.setTag("Show");
				txtNoData.setVisibility(View.GONE);
				mIssueGridADt.setData(IssueList);
				mIssueGridADt.notifyDataSetChanged();
			}else{
				txtNoData.setVisibility(View.VISIBLE);
				txtNoData.setText(R.string.noData);
				// The other language's issues are taken off the grid.
				mIssueGridADt.setData(new ArrayList<clsIssue>());
				mIssueGridADt.notifyDataSetChanged();
			}
		}
	}
    
    /**
     * Refreshes through SystemMethod.getIssue, then drops both caches, so the other language is
     * read from the database again on its next AsyncFill. Only curLanguage's list is refilled
     * here.
     */
    class AsyncRef extends AsyncTask<String, Integer, Boolean> {
		List <clsIssue> IssueList;

		@Override
		protected Boolean doInBackground(String... params) {
			SystemMethod.getIssue(mContext);
			IssueList_T = null;
			IssueList_S = null;
			// onPreExecute has disabled the language buttons, so curLanguage cannot change through
			// them while this query runs.
			IssueList = new IssueDBHelper(mContext).getIssues("", curLanguage);
			if(curLanguage.equals("1")){
				IssueList_T = IssueList;
			}else{
				IssueList_S = IssueList;
			}
			return IssueList != null && !IssueList.isEmpty();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingLayout.setVisibility(View.VISIBLE);
			loadingText.setText(R.string.file_downLoad);
			combinationBtn.setItemClickable(false);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			loadingLayout.setVisibility(View.GONE);
			combinationBtn.setItemClickable(true);
			combinationBtn.setLanguageType(curLanguage);
			if(result){
				mGridView.setTag("Show");
				mGridView.smoothScrollToPosition(0);
				// A new adapter is built around the list instead of calling setData. mIssueGridADt
				// now refers to it, and onDestroy destroys this one. On failure the current
				// adapter is left in place.
				mIssueGridADt = new IssueGridADt2(mContext, IssueList, mGridView);
				mGridView.setAdapter(mIssueGridADt);
				txtNoData.setVisibility(View.GONE);
			}else{
				txtNoData.setVisibility(View.VISIBLE);
				txtNoData.setText(R.string.noData);
			}
		}
	}

	/**
	 * Does the same reload as AsyncRef but is started by the pull gesture. It has no onPreExecute,
	 * so loadingLayout is not shown and the buttons stay enabled. onRefreshComplete at the end
	 * closes the pull header whether the load succeeded or not.
	 */
	class AsyncPullRef extends AsyncTask<String, Integer, Boolean> {
		List <clsIssue> IssueList;

		@Override
		protected Boolean doInBackground(String... params) {
			SystemMethod.getIssue(mContext);
			IssueList_T = null;
			IssueList_S = null;
			// The language is the one the pull started with; the buttons stay usable meanwhile.
			IssueList = new IssueDBHelper(mContext).getIssues("", params[0]);
			if(params[0].equals("1")){
				IssueList_T = IssueList;
			}else{
				IssueList_S = IssueList;
			}
			return IssueList != null && !IssueList.isEmpty();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			loadingLayout.setVisibility(View.GONE);
			combinationBtn.setItemClickable(true);
			combinationBtn.setLanguageType(curLanguage);
			if(result){
				mGridView.setTag("Show");
				mGridView.smoothScrollToPosition(0);
				mIssueGridADt = new IssueGridADt2(mContext, IssueList, mGridView);
				mGridView.setAdapter(mIssueGridADt);
				txtNoData.setVisibility(View.GONE);
			}else{
				txtNoData.setVisibility(View.VISIBLE);
				txtNoData.setText(R.string.noData);
			}
			mPullRefreshGridView.onRefreshComplete();
		}
	}
}
