/*
 * Shows one issue as a grid cell: a cover image, a title, an overlay that stays visible while the
 * issue's files are not on disk, and a delete icon used in delete mode. The constructor inflates
 * the layout and sizes the cover from the cell width. setData(clsIssue, GridView) binds an issue,
 * reloads the cover only when the issue ID changes, refreshes the download state, and then follows
 * the grid's tag into or out of delete mode. The download state lives in mFileExist, which
 * setData() and delIssue() write and showDelModel() reads.
 */
package com.valderia.nopaper.view;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.nopaper.R;
import com.valderia.nopaper.dbhelper.IssueDBHelper;
import com.valderia.nopaper.myclass.clsIssue;
import com.valderia.nopaper.utils.FileUtils;
import com.valderia.nopaper.utils.SystemMethod;

public class IssueItem extends RelativeLayout{
	private Context mContext;
	private clsIssue mIssue;
	private String mPRDownLoadURL;
	private String mPRFilePath;
	private TextView txtTitle;
	private ValderiaImageView imgCover;
	private ImageView imgOverlap;
	private ImageView imgDel;
    /**
     * True only when the issue's fetch date equals its file date and its folder exists; it gates
     * the delete icon.
     */
    private boolean mFileExist = false;
	private boolean mDelModel = false;
	
	public boolean getFileExist(){
		return mFileExist;
	}
	
	
	public IssueItem(Context context) {
		super(context);
		mContext = context;
	}
	
	public IssueItem(Context context, clsIssue oIssue,int itemWidth) { 
		super(context);
		mContext = context;	
		
		LayoutInflater.from(mContext).inflate(R.layout.view_issue1, this);	
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		imgCover = (ValderiaImageView) findViewById(R.id.imgCover);
		imgOverlap = (ImageView) findViewById(R.id.imgOverlap);
		imgDel = (ImageView) findViewById(R.id.imgDel);
		
		mPRDownLoadURL = "http://media.example//issue/";		
		// Local folder that covers are cached in; each issue's files sit in a subfolder named by
		// its ID.
		mPRFilePath = FileUtils.getRootPath() + "NoPaper/Issue/";
		
		
		// The cover is the cell width less the 10 px margins on each side, at a 120:160 ratio; for
		// example, itemWidth 200 gives a 180 x 240 cover.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgCover.getLayoutParams(); 
		params.width = itemWidth - 20;
		params.height = params.width  * 160 / 120;
		params.setMargins(10, 10, 10, 10);
		imgCover.setImageScaleType(ImageView.ScaleType.FIT_XY);
		imgCover.setLayoutParams(params);			
		
		int textSize = getResources().getDimensionPixelSize(R.dimen.issue_text_size);
		txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	
	public IssueItem getIssueItemView() {
		return this;
	}	
	
	public void setData(clsIssue oIssue,GridView oGridView) {
	
		// First bind: no issue is held yet, so the cover is loaded from scratch through the shared
		// image cache.
		if (mIssue == null) {
			mIssue = oIssue;
			txtTitle.setText(mIssue.getTitle());		
			imgCover.setAnimation(true);			
	    	imgCover.LoadImage(mPRFilePath, mPRDownLoadURL, mIssue.getCover(), null, SystemMethod.getmImageCache());
	    	imgCover.setDefaultImage(R.drawable.no_cover);
			setData();		
			
		} else if(!mIssue.getIssueID().equals(oIssue.getIssueID())){
			mIssue = oIssue;
			txtTitle.setText(mIssue.getTitle());
			imgCover.setAnimation(true);
			imgCover.setDefaultImage(R.drawable.no_cover);
	    	imgCover.ChangeImage(mPRFilePath, mPRDownLoadURL, mIssue.getCover());   
	    	setData();	
			
		} else {
			Log.v("", "skip load data");
			// The cover stays, but the issue and its download state are taken from the new data.
			mIssue = oIssue;
			setData();
		}
		
    	// The grid's tag carries the mode: "Del" turns delete mode on and any other tag turns it
    	// off. getTag() must not be null here.
    	if (oGridView.getTag().equals("Del")){
    		showDelModel();
    	} else {
    		
    		hideDelModel();
    	}

	}
	
	/**
	 * The issue counts as downloaded only if its fetch date matches its file date and its folder
	 * exists; every other case shows the overlay.
	 */
	public void setData(){
		
		if (mIssue.getGetFileDate().equals(mIssue.getFileDate())){
			
			String strFile = mPRFilePath + mIssue.getIssueID() + "/";
			if (FileUtils.isFileExist(strFile)){
				
				mFileExist = true;
				imgOverlap.setVisibility(View.GONE);	
				
			}else{
				
				mFileExist = false;
				imgOverlap.setVisibility(View.VISIBLE);
			}
			
		}else {
			
			mFileExist = false;
			imgOverlap.setVisibility(View.VISIBLE);
		}
		
	}
	
	public void destroyView() {	
		imgCover.DestoryImageView();
	}
	
	/**
	 * Only when the database update for pIssueID succeeds is the folder deleted and the fetch date
	 * cleared. The cell then stays in delete mode, with the overlay shown and the delete icon
	 * hidden.
	 */
	public void delIssue(String pIssueID){
		
		IssueDBHelper issueDBHelper = new IssueDBHelper(mContext);
		boolean bResult = issueDBHelper.setGetFileDate(pIssueID, true);
		if (bResult){
			
			String strFile = FileUtils.getRootPath() + "NoPaper/Issue/" + pIssueID + "/";			
			FileUtils.deleteDir(strFile);
			mIssue.setGetFileDate("");
			
			issueDBHelper.setGetFileDate(mIssue.getIssueID(), true);
			mFileExist = false;
			mDelModel = true;
			
			imgOverlap.setVisibility(View.VISIBLE);
			imgDel.setVisibility(View.GONE);
		}
	}
	
	
	public IssueItem getView() {
		return this;
	}
	
	/**
	 * The delete icon appears only for a downloaded issue, but the mode flag is set either way.
	 */
	public void showDelModel(){
		if (mFileExist)
			imgDel.setVisibility(View.VISIBLE);
		
		mDelModel = true;
	}
	
	public void hideDelModel() {
		imgDel.setVisibility(View.GONE);
		mDelModel = false;
	}
	
	public boolean getDelModel(){
		return mDelModel;
	}
	
	public clsIssue getIssue(){
		return this.mIssue;
	}
}
