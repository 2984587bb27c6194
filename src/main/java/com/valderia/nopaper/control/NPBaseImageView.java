/*
 * Shows an image file from the app's file root, decoding it in an AsyncTask by default or on the
 * calling thread after setAsyn(false). A string status moves from 1 (idle) to 2 (loading) to 3
 * (loaded) or 4 (error). LoadImage only starts work in states 1 and 4, so ChangeImage and
 * DestoryImageView reset the status to 1 first. mOtherData holds the path a load was started for,
 * and a finished task applies its bitmap only while that still matches mFilePath. SetViewSource
 * swaps the shown bitmap, optionally with an animation, and recycles the previous one held in
 * moBitmap.
 */
package com.valderia.nopaper.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valderia.nopaper.R;
import com.valderia.nopaper.utils.FileUtils;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

public class NPBaseImageView extends ImageView {
	private static final String TAG = "NPBaseImageView";
	/**
	 * Bitmap currently shown; it is recycled when a new one replaces it or when the view is
	 * destroyed.
	 */
	private Bitmap moBitmap;
    protected int mWidth = 0;
    protected int mHeight = 0;
	private int mDefaultImage = 0;
	private String mViewStatus="1"; //1:Idle 2:Loading 3:Loaded 4:Error
	private String mOtherData;
	/**
	 * True means decoding runs in AsynLoadLocalImage; false decodes inside RefreshView on the
	 * calling thread.
	 */
	private boolean isAsyn=true;
	protected Context mContext;
	
	private String mAnimateType="";
	private String mFileName;
	private String mFilePath;

	public String GetStatus()
	{
		return mViewStatus;
	}
	
	protected void SetStatus(String pViewStatus)
	{
		mViewStatus=pViewStatus;
	}
	
	public NPBaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
	}

	public NPBaseImageView(Context context) {
		super(context);
		mContext=context;
	}
	
	public void setImageViewSize(int pWidth,int pHeight )
	{
		mWidth=pWidth;
		mHeight=pHeight;
	}
	
	/**
	 * Returns the path of the current or last started load, or "" when mOtherData is null, for
	 * example after DestoryImageView.
	 */
	public String GetFilePath() {
		String strFilePath = getOtherData();
		if (strFilePath == null) {
			strFilePath = "";
		}

		return strFilePath;
	}

	public void LoadImage(String pFileName,View.OnClickListener pClickListener,ImageCache1 pimageCache)
	{
		LoadImage(pFileName);
		if(pClickListener!=null)
		{
			setOnClickListener(pClickListener);
		}		
	}
	
	/**
	 * Cancels any running decode and forces the status back to idle, so the following LoadImage
	 * runs even when an image is already loaded; the animation type stays in effect for later
	 * SetViewSource calls.
	 */
	public void ChangeImage( String pFileName ,String pAnimateType)
	{
		setOtherData(null);
		if (oAsynLoadLocalImage!=null)
		{
			oAsynLoadLocalImage.cancel(true);
			oAsynLoadLocalImage=null;
		}
		mViewStatus="1";
		mAnimateType=pAnimateType;
		LoadImage(pFileName);
	}	
	
	/**
	 * Skipped while loading (2) or loaded (3). An empty name clears the bitmap without changing
	 * the status, and a null name throws inside the try, where it is only printed. For example,
	 * the name "a.png" gives the path FilePathRoot + "a.png".
	 */
	protected void LoadImage(String pFileName ) {

		try{
			if (mViewStatus.equals("1") || mViewStatus.equals("4")) {
				mFileName = pFileName;
				
				if (!mFileName.equals("")) {
					mFilePath = SystemMethod.FilePathRoot + mFileName;
					RefreshView();
				} else {
					setImageBitmap(null);
				}
				
			}
		

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}	
	
	
	/**
	 * Marks the view as loaded, so LoadImage calls are skipped until the status is reset.
	 */
	public void LoadImgFromRes( int pResID ) {

		this.setImageResource(pResID);
		mViewStatus="3";
	}
	
	/**
	 * Reloads mFilePath, which LoadImage must have set already. In async mode the status stays 2
	 * until onPostExecute runs; the synchronous branch settles on 3 or 4 before returning.
	 */
	public void RefreshView() {

		mViewStatus="2";
		
		if (FileUtils.isFileExist(mFilePath)) {

			if (isAsyn) {
				if (oAsynLoadLocalImage!=null)
				{
					oAsynLoadLocalImage.cancel(true);
					oAsynLoadLocalImage=null;
				}
				// Any older task is cancelled first, so each view has at most one decode in
				// flight.
				oAsynLoadLocalImage = new AsynLoadLocalImage();
				oAsynLoadLocalImage.execute(mFilePath);

			} else {

				Bitmap bm = LoadLocalImage(mFilePath);
				if (bm != null) {
					SetViewSource(bm);
					setOtherData(mFilePath);
					mViewStatus="3";					

				} else {
					setImageResource(mDefaultImage);
					Log.d("","004 RefreshView  bm=null");
					mViewStatus="4";
				}

			}

		} else {
			// A missing file is an error too, so a later LoadImage can try again.
			setImageResource(mDefaultImage);
			mViewStatus="4";
		}
	}
	
	
	/**
	 * Returns null when decoding fails; an exception is logged with free and total heap in
	 * megabytes (bytes divided by 1024 twice).
	 */
	private Bitmap LoadLocalImage(String pFilePath) {
		Bitmap oBitmap = null;
		try {

			oBitmap = BitmapFactory.decodeFile(pFilePath);

		} catch (Exception e) {
			Log.e("", "Exception==freeMemory:"+ Runtime.getRuntime().freeMemory()/1024/1024+" M");
			Log.e("", "Exception==totalMemory:"+ Runtime.getRuntime().totalMemory()/1024/1024+" M");
		
			e.printStackTrace();

		}
		return oBitmap;
	}	

	
	private AsynLoadLocalImage oAsynLoadLocalImage;
	

	
	/**
	 * execute() runs onPreExecute on the calling thread, so mOtherData already holds the path
	 * before decoding starts.
	 */
	private class AsynLoadLocalImage extends AsyncTask<String, Integer, Boolean> {
		
		private Bitmap bm;

	
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			setOtherData(mFilePath);
		}
		
		@Override
		protected void onCancelled() {
			// Recycles a bitmap that was decoded before the task was cancelled, since nothing will
			// display it.
			if (bm!=null && !bm.isRecycled())
			{			
				bm.recycle();
				bm=null;
				Log.v(TAG,"AsynLoadLocalImage onCancelled has Recycled");
			}
			super.onCancelled();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean result = false;
			
			try
			{
			
				bm = LoadLocalImage(params[0]);			
				if (bm!=null && !bm.isRecycled())
				{			
					result=true;
				}
				else
				{
					result=false;
				}
				
			}
			catch(Exception ex)
			{
				result=false;
				bm=null;
				ex.printStackTrace();
				
			}			
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			// Skips the result when mOtherData has been cleared or no longer equals mFilePath, for
			// example after DestoryImageView sets it to null, or after ChangeImage when the new
			// file is missing.
			if (getOtherData() != null && getOtherData().equals(mFilePath)) {
				if (result) {
					SetViewSource(bm);
					mViewStatus="3";
				} else {

					setImageResource(mDefaultImage);
					Log.d("","006 AsynLoadLocalImage  result=false");
					mViewStatus="4";
					
					
					if (bm!=null && !bm.isRecycled())
					{			
						bm.recycle();
						bm=null;
						Log.v(TAG,"AsynLoadLocalImage onCancelled has Recycled");
					}		
				}

			}
			else
			{
				Log.v(TAG,"Loadimage miss");
			}
		}
	}
	

	
	/**
	 * "JianBian" fades out, swaps in the new bitmap when the fade ends, and fades back in.
	 * "FromBigToNormal" swaps at once and plays zoom_in. Any other value swaps with no animation.
	 * In every branch the old moBitmap is recycled and bm becomes the new moBitmap.
	 */
	public void SetViewSource(final Bitmap bm)
	{
		
		if (mAnimateType.equals("JianBian"))
		{
			//渐变
			Animation fadeOut=AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
			fadeOut.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation) {
					
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// In the fade mode the old bitmap stays visible through the fade-out and is
					// recycled only here, when it is replaced.
					if ( moBitmap!= null && !moBitmap.isRecycled())
					{
						moBitmap.recycle();
					}
					moBitmap=bm;
					setImageBitmap(bm);
					clearAnimation();
					Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
					startAnimation(fadeIn);						
				}
			});
			this.startAnimation(fadeOut);
		}
		else
		{
			if (mAnimateType.equals("FromBigToNormal"))
			{
				//放大回原形
				if (moBitmap!=null && !moBitmap.isRecycled())
				{
					moBitmap.recycle();
				}
				moBitmap=bm;
				setImageBitmap(bm);
				Animation ani=AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
				startAnimation(ani);
			}
			else
			{
				if (moBitmap!=null && !moBitmap.isRecycled())
				{
					moBitmap.recycle();
				}
				setImageBitmap(bm);
				moBitmap=bm;
			}
			
		}
	}
	
	/**
	 * Releases everything the view holds and returns the status to idle, so the same view can be
	 * given a new image later through LoadImage.
	 */
	public void DestoryImageView()
	{
		setOnClickListener(null);
		setImageBitmap(null);
		setImageDrawable(null);
		setTag(null);
		setOtherData(null);
        mWidth = 0;
        mHeight = 0;
        if (moBitmap!=null && !moBitmap.isRecycled())
		{
        	moBitmap.recycle();
        	moBitmap=null;
		}
		
		if (oAsynLoadLocalImage!=null)
		{
			oAsynLoadLocalImage.cancel(true);
			oAsynLoadLocalImage=null;
		}
		mViewStatus="1";
	}
	
	public int getDefaultImage() {
		return mDefaultImage;
	}

	public void setDefaultImage(int pDefaultImage) {
		this.mDefaultImage = pDefaultImage;
	}
	
	public void DestoryView()
	{
		Log.d("","DestoryView "+this.getClass().getName());
		DestoryImageView();
	}
	
	public String getOtherData() {
		return mOtherData;
	}

	public void setOtherData(String mOtherData) {
		this.mOtherData = mOtherData;
	}
	
	public String getViewStatus() {
		return mViewStatus;
	}

	/**
	 * Takes no value and always resets the status to idle, so the next LoadImage runs.
	 */
	public void setViewStatus() {
		this.mViewStatus = "1";
	}	
	
	
	/**
	 * Takes effect on the next RefreshView; a task that is already running is not affected.
	 */
	public void setAsyn(boolean isAsyn) {
		this.isAsyn = isAsyn;
	}
	
	
	
	public interface DownloadCallback {
		public void imageLoaded(Drawable imageDrawable, String url);
	}
	
}
