/*
 * A single album image page that loads a named image through NPBaseImageView and sizes itself to a
 * given bitmap. initView starts the load and SetViewSource applies a bitmap with a matching layout
 * size. DestoryView and RefreshView hand their work to the base class.
 */
package com.valderia.nopaper.control.imgscroll;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.valderia.nopaper.control.IPageView;
import com.valderia.nopaper.control.NPBaseImageView;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

public class ImgAlbumChildView extends NPBaseImageView implements IPageView {
	private static final String TAG = "ImgAlbumChildView";

	public ImgAlbumChildView(Context context) {
		this(context, null);
	}

	public ImgAlbumChildView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void initView(String imgName, ImageCache1 pimageCache) {
		// A null or empty name skips loading, which leaves the view without an image.
		if ((imgName != null) && (!imgName.equals(""))) {
			this.LoadImage(imgName,null, pimageCache);
		}
	}

	public void SetViewSource(Bitmap bm) {
		this.setImageBitmap(bm);

		// Width and height are the bitmap's dimensions passed through SystemMethod.getScaledValue.
		// Existing params are changed in place, and plain ViewGroup params are created only when
		// none exist.
		ViewGroup.LayoutParams oLayoutParams = this.getLayoutParams();
		if (oLayoutParams == null) {
			oLayoutParams = new ViewGroup.LayoutParams(SystemMethod.getScaledValue(bm
					.getWidth()), SystemMethod.getScaledValue(bm.getHeight()));
			this.setLayoutParams(oLayoutParams);
		} else {
			oLayoutParams.width = SystemMethod.getScaledValue(bm.getWidth());
			oLayoutParams.height = SystemMethod.getScaledValue(bm.getHeight());
		}
	}

	public void DestoryView() {
		Log.d(TAG, "Destory");
		this.DestoryImageView();
	}
	public void RefreshView(String pRefreshMode) {
		super.RefreshView();
	}
}
