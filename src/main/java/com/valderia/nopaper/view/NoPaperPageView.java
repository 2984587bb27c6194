/*
 * One page laid out with absolute positions: an optional background image, plus the page's
 * components, which SystemMethod.CreateControl builds into this layout. initView must run before
 * StopPlay or DestoryView, since both walk the component list of the clsPage it stores. StopPlay
 * pauses audio players. DestoryView releases the background and each component's control, clears
 * every component's control reference, and detaches the page model from this view.
 */
package com.valderia.nopaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.valderia.nopaper.control.AudioPlayer;
import com.valderia.nopaper.control.IPageControl;
import com.valderia.nopaper.control.NPBaseImageView;
import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.myclass.clsPage;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

import java.util.List;

public class NoPaperPageView extends AbsoluteLayout {

	private NPBaseImageView mBackView;
	private clsPage moclsPage;
	private ImageCache1 moImageCache;
	private FreeScrollLayout moFreeScrollLayout;
	private Context mContext;
	private static final String TAG = "NoPaperPageView";
	/**
	 * Position values given to initView; they are only stored here and returned by the getters.
	 */
	private int Row;
	private int column;
	
	public int getRow(){
		return Row;
	}
	
	public int getColumn(){
		return column;
	}
	
	public FreeScrollLayout getoFreeScrollLayout(){
		return moFreeScrollLayout;
	}
	
	public ImageCache1 getImageCache() {
		return moImageCache;
	}

	public clsPage getoclsPage(){
		return this.moclsPage;
	}
	
	public NoPaperPageView(Context context) {
		super(context,null);
		mContext = context;		
	}
	
	public NoPaperPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		Log.v(TAG,"onLayout");
		
	}

	
	public void initView(int pRow,int pColumn,int pWidth,int pHeight,clsPage poclsPage,ImageCache1 oImageCache,FreeScrollLayout pFreeScrollLayout){
		
		Row = pRow;
		column = pColumn;

		moImageCache = oImageCache;
		moFreeScrollLayout = pFreeScrollLayout;			
		String strBackImg = poclsPage.getImgName();
		
		moclsPage = poclsPage;	

		// An empty image name adds no background view, but the components are still created.
		if (!strBackImg.equals("")) {
		
			AbsoluteLayout.LayoutParams oLayoutParams = new AbsoluteLayout.LayoutParams(//定义一个布局 
					pWidth, pHeight, 0, 0); 
     	
     	
			// An existing background view is reused rather than a second one being created.
			if (mBackView==null) {
				mBackView = new NPBaseImageView(mContext);
			}
			addView(mBackView, oLayoutParams);
			mBackView.setScaleType(ImageView.ScaleType.FIT_START);
			
			// The size is set both in the layout params and on the view itself before the image
			// loads.
			mBackView.setImageViewSize(pWidth, pHeight);
			mBackView.LoadImage(strBackImg, null,moImageCache);
			
		}	
	
		List<clsComponent> ocolComponents = moclsPage.getcolComponents();      	
    	SystemMethod.CreateControl(mContext, ocolComponents,moImageCache,this);		
    	
	}
	
	public void StopPlay(){
		
		Log.d(TAG, "StopPlay");
    	List<clsComponent> ocolComponents = moclsPage.getcolComponents();
    	
    	for (clsComponent oclsComponent : ocolComponents){
    		String strType = oclsComponent.getCompType();
    		// Only components typed "AudioPlayer" are paused; their control may be null, so it is
    		// checked first.
    		if (strType.equals("AudioPlayer")) {
    			
    			AudioPlayer oAudioPlayer = (AudioPlayer)(oclsComponent.getPageControl());
    			if (oAudioPlayer !=null)
    				oAudioPlayer.Pause();
    		}
    	}		
		
	}
	
	public void DestoryView() {
		
		Log.d(TAG, "DestoryView");
		
		if (mBackView != null) {
			mBackView.DestoryImageView();
			mBackView = null;
		}	
		
    	List<clsComponent> ocolComponents = moclsPage.getcolComponents();
    	
    	for (clsComponent oclsComponent : ocolComponents){
    		
    		String strCompType = oclsComponent.getCompType();
    		// Window components are closed as SubPageView, not destroyed as plain controls.
    		if (strCompType.equals("DialogWindow") || strCompType.equals("PopWindow")){
    			
    			SubPageView oSubPageView = (SubPageView)oclsComponent.getPageControl();
    			if (oSubPageView != null) {
    				
    				oSubPageView.CloseWindow();
    			}
    			
    		} else {
    			
    			IPageControl oPageControl =  oclsComponent.getPageControl();
    			if (oPageControl !=null)
    				oPageControl.DestroyControl();
    		}
    		
    		// Each component's control reference is cleared, whatever its type and whether or not
    		// it had one.
    		oclsComponent.setPageControl(null);
    	}
	
    	moclsPage.setPageView(null);
	}
}
