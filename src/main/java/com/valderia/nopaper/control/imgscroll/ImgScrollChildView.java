/*
 * An image page for the scroll layout that loads the image named by a clsComponent through
 * NPBaseImageView, stretched with FIT_XY. It sizes itself to the bitmap it is given. Its methods
 * match ImgAlbumChildView except that the layout params are FrameLayout ones.
 */
package com.valderia.nopaper.control.imgscroll;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.valderia.nopaper.control.IPageView;
import com.valderia.nopaper.control.NPBaseImageView;
import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

public class ImgScrollChildView extends NPBaseImageView implements IPageView {
	private static final String TAG = "ImgScrollChildView";

	public ImgScrollChildView(Context context) {
		this(context, null);
	}

	public ImgScrollChildView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void initView(clsComponent pComponent, ImageCache1 pimageCache) {
		// A null component leaves the view unloaded. FIT_XY is set before loading so that the
		// image fills the view's bounds whatever its aspect.
		if (pComponent != null) {
			this.setScaleType(ScaleType.FIT_XY);
			this.LoadImage(pComponent.getImgName(),null, pimageCache);
		}
	}

	public void SetViewSource(Bitmap bm) {
		this.setImageBitmap(bm);

		// Existing params are cast to FrameLayout.LayoutParams, so the view is expected to sit
		// inside a FrameLayout. Each dimension is the bitmap's passed through
		// SystemMethod.getScaledValue.
		FrameLayout.LayoutParams oLayoutParams = (FrameLayout.LayoutParams) this
				.getLayoutParams();
		if (oLayoutParams == null) {
			oLayoutParams = new FrameLayout.LayoutParams(
					SystemMethod.getScaledValue(bm.getWidth()),
					SystemMethod.getScaledValue(bm.getHeight()));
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
