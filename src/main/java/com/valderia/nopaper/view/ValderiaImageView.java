/*
 * Displays a picture from a local path, taking it from a shared bitmap cache when it is there and
 * otherwise loading it on a background task that first downloads the file if it is missing.
 * ChangeImage shows the default resource, checks the cache and starts AsynLoadImage, whose
 * onPostExecute fills the cache and calls showBitmap, which sets mLoaded. Every new load,
 * LoadImgFromRes and DestoryImageView cancel the pending task first, and a cancelled task never
 * shows its bitmap, so a late result cannot replace a newer picture. The cache is only set through
 * LoadImage, so ChangeImage called before it skips the cache.
 */
package com.valderia.nopaper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valderia.nopaper.R;
import com.valderia.nopaper.utils.FileUtils;
import com.valderia.nopaper.utils.ImageCache1;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image that shows a local file, or first downloads it from the given URL into the given
 * folder; the default image shows while nothing else is loaded.
 */
public class ValderiaImageView extends ImageView {

	private int mDefaultImage = 0;
	private boolean mAnimation = false;
	/**
	 * True once a real picture is shown; setDefaultImage only changes the visible picture while
	 * this is false.
	 */
	private boolean mLoaded = false;
	private ImageCache1 mImageCache;
	private AsynLoadImage oAsynLoadImage;

	public ValderiaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageScaleType(ImageView.ScaleType pScaleType) {
		setScaleType(pScaleType);
	}

	/**
	 * Fades a loaded image in.
	 */
	public void setAnimation(boolean pAnimation) {
		mAnimation = pAnimation;
	}

	public void setDefaultImage(int pResID) {
		mDefaultImage = pResID;
		if (!mLoaded) {
			setImageResource(pResID);
		}
	}

	public void LoadImgFromRes(int pResID) {
		cancelLoad();
		setImageResource(pResID);
		mLoaded = true;
	}

	public void LoadImage(String pFilePath, String pUrl, String pFileName, View.OnClickListener pClickListener,
			ImageCache1 pImageCache) {
		mImageCache = pImageCache;
		if (pClickListener != null) {
			setOnClickListener(pClickListener);
		}
		ChangeImage(pFilePath, pUrl, pFileName);
	}

	public void ChangeImage(String pFilePath, String pUrl, String pFileName) {
		cancelLoad();
		mLoaded = false;
		// The default resource stays in place when the name is empty or the load fails.
		setImageResource(mDefaultImage);
		if (pFileName == null || pFileName.equals("")) {
			return;
		}
		// Path and URL are joined to the name with no separator, so both need a trailing slash,
		// e.g. a folder ending in Issue/ plus 103.png.
		String strFile = pFilePath + pFileName;
		Bitmap bm = mImageCache == null ? null : mImageCache.get(strFile);
		if (bm != null) {
			showBitmap(bm);
			return;
		}
		oAsynLoadImage = new AsynLoadImage();
		oAsynLoadImage.execute(strFile, pUrl + pFileName);
	}

	/**
	 * Cancels a load and clears the picture; the view can load again afterwards.
	 */
	public void DestoryImageView() {
		cancelLoad();
		mLoaded = false;
		setImageDrawable(null);
	}

	private void cancelLoad() {
		if (oAsynLoadImage != null) {
			oAsynLoadImage.cancel(true);
			oAsynLoadImage = null;
		}
	}

	private void showBitmap(Bitmap bm) {
		setImageBitmap(bm);
		mLoaded = true;
		if (mAnimation) {
			startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in));
		}
	}

	/**
	 * params: the local file, then the URL it is downloaded from when missing.
	 */
	private class AsynLoadImage extends AsyncTask<String, Integer, Bitmap> {

		private String mFile;

		@Override
		protected Bitmap doInBackground(String... params) {
			mFile = params[0];
			File file = new File(mFile);
			try {
				// Only a missing file is downloaded; an existing file is decoded as it is, and a
				// file that does not decode yields null.
				if (!file.isFile()) {
					download(params[1], file);
				}
				return BitmapFactory.decodeFile(mFile);
			} catch (Exception e) {
				e.printStackTrace();
				// After any exception the file is removed, so the next attempt downloads it again
				// instead of decoding a broken copy.
				file.delete();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bm) {
			// A cancelled task must not overwrite a picture chosen later, and a null bitmap leaves
			// the default image.
			if (isCancelled() || bm == null) {
				return;
			}
			if (mImageCache != null) {
				mImageCache.put(mFile, bm);
			}
			showBitmap(bm);
		}
	}

	private static void download(String pUrl, File file) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(pUrl).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException(pUrl + ": " + connection.getResponseCode());
			}
			// The body goes to a .part file that is renamed only after it is fully written, so an
			// interrupted download leaves nothing under the final name, which doInBackground would
			// treat as present.
			File part = new File(file.getPath() + ".part");
			FileUtils.writeFile(connection.getInputStream(), part);
			part.renameTo(file);
		} finally {
			connection.disconnect();
		}
	}
}
