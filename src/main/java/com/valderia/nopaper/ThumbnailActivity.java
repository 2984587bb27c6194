/*
 * Shows every page of the passed articles as small images, with one vertically scrolling column
 * per article placed side by side, and lets the user pick a page to jump to. onCreate reads the
 * article list and current page index from the intent, sizes the header, then calls addColumn once
 * per article. addColumn builds NPBaseImageView thumbnails, records them in mControls and attaches
 * a Jump listener that returns the chosen page index to the caller through setResult and finishes.
 * onDestroy releases every image view collected in mControls.
 */
package com.valderia.nopaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.valderia.nopaper.control.NPBaseImageView;
import com.valderia.nopaper.myclass.clsArticle;
import com.valderia.nopaper.myclass.clsPage;
import com.valderia.nopaper.utils.SystemMethod;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailActivity extends Activity {

	private final String TAG = "ThumbnailActivity";
	private Context mContext;
	private RelativeLayout headLayout;
	private ImageView imgHeadBg;
	private LinearLayout horizontalLayout;
	/**
	 * Articles received from the caller; onCreate finishes the activity when this is null or
	 * empty, so later code can assume at least one article.
	 */
	private List<clsArticle> mListArticle;
	/**
	 * Page index whose thumbnail gets the focus overlay; it is 0 when the extra is absent.
	 */
	private int mCurPageIndex;
	private final String focusPic = "Locate1.png";
	/**
	 * Every image view made by addColumn, focus overlays included, so that onDestroy can release
	 * them all.
	 */
	private List<NPBaseImageView> mControls;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbnail);
        mContext = this;
        
    	Intent intent = getIntent();
		if (intent != null) {
			mListArticle = intent.getParcelableArrayListExtra("LisArticlet");
			mCurPageIndex = intent.getIntExtra("CurPageIndex", 0);
			if(mListArticle==null||mListArticle.size()==0){
				finish();
				return;
			}
			// Created only after the empty check, so onDestroy finds null when the activity
			// finished early.
			mControls = new ArrayList<NPBaseImageView>();
			
			imgHeadBg = (ImageView) findViewById(R.id.imgBg);
			headLayout = (RelativeLayout) findViewById(R.id.headLayout);
			horizontalLayout = (LinearLayout) findViewById(R.id.horizontalLayout);
			
			RelativeLayout.LayoutParams oParams = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
			oParams.height = SystemMethod.getScaledValue(175);
			
			RelativeLayout.LayoutParams oHeadBgParams = (RelativeLayout.LayoutParams) imgHeadBg.getLayoutParams();
			oHeadBgParams.height = SystemMethod.getScaledValue(113);
			oHeadBgParams.width = SystemMethod.getScaledValue(132);
			
			int oPadding = 4;
			// Four columns fill the screen width, so a width of 1080 gives 1080/4 - 4 = 266. The
			// height keeps the BasicWidth:BasicHeight ratio using integer division: with 768 and
			// 1024 that is 266*1024/768 = 354.
			int oWidth = SystemMethod.ScreenWidth/4 - oPadding;
			int oHeight = oWidth*SystemMethod.BasicHeight/SystemMethod.BasicWidth;
			
			
			// Each article becomes one column in list order; an article with no pages adds
			// nothing.
			for (clsArticle oArticle : mListArticle) {
				addColumn(oArticle,oWidth,oHeight,2);
			}
		}
    }
    
    
    /**
     * Builds one scrollable column for an article and appends it to horizontalLayout. Every
     * thumbnail in the column shares one LayoutParams of the given size with oPadding on each
     * side.
     */
    private void addColumn(clsArticle article,int oWidth, int oHeight,int oPadding){
    	
    	List<clsPage> oListPage = article.getocolPages();
    	if(oListPage == null||oListPage.size() == 0){
    		return;
    	}
    	
		ScrollView oScrollView = new ScrollView(mContext);
		oScrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		oScrollView.setVerticalFadingEdgeEnabled(false);
		oScrollView.setHorizontalFadingEdgeEnabled(false);
		oScrollView.setFadingEdgeLength(0);
		
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(oWidth, oHeight);
		oParams.setMargins(oPadding, oPadding, oPadding, oPadding);
		for (clsPage oPage: oListPage) {
			NPBaseImageView oThumView = new NPBaseImageView(mContext);
			oThumView.setScaleType(ImageView.ScaleType.FIT_XY);
			oThumView.setImageViewSize(oWidth, oHeight);
			oThumView.LoadImage(oPage.getSmallImgName(), null,null);
			
			mControls.add(oThumView);
			// A page whose index equals mCurPageIndex is wrapped in a RelativeLayout with the
			// focus image stacked on its thumbnail; both use the same size, so the overlay covers
			// it exactly.
			if(oPage.getPageIndex()==mCurPageIndex){
				// Current page: overlay the focus marker on the thumbnail
				RelativeLayout oLayout = new RelativeLayout(mContext);
				NPBaseImageView oFocusView = new NPBaseImageView(mContext);
				
				oFocusView.setImageViewSize(oWidth, oHeight);
				oFocusView.LoadImage(focusPic, null, null);
				mControls.add(oFocusView);
				
				oLayout.addView(oThumView,oParams);
				oLayout.addView(oFocusView,oParams);
				layout.addView(oLayout,oParams);
				
				layout.setOnClickListener(new Jump(oPage.getPageIndex()+""));
			}else{
				layout.addView(oThumView,oParams);
				// The page index is passed as a string and handed back to the caller unchanged.
				oThumView.setOnClickListener(new Jump(oPage.getPageIndex()+""));
			}
		}
		
		oScrollView.addView(layout);
		horizontalLayout.addView(oScrollView);
    }
    
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Destroy");
		// Null when onCreate finished early; otherwise each thumbnail and overlay is released.
		if (mControls != null) {
			for (NPBaseImageView oView : mControls) {
				oView.DestoryImageView();
			}
		}
	}
	
	/**
	 * Click handler holding one page index; onClick puts it in the result intent under PageIndex,
	 * reports RESULT_OK and closes this activity, so a caller that started it for a result
	 * receives the chosen page.
	 */
	class Jump implements View.OnClickListener{

		String pageIndex;
		public Jump(String PageIndex){
			this.pageIndex=PageIndex;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext,IssueViewActivity.class);
			intent.putExtra("PageIndex", pageIndex);
			setResult(RESULT_OK, intent);
			finish();
			
		}
		
	}
}
