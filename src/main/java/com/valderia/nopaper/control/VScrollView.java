/*
 * A vertical scroll view placed on an absolute layout from a clsComponent, showing an
 * ImgScrollChildView inside a FrameLayout. InitControl sizes and places it, claims touch gestures
 * from its parent, and builds the image child. When the component has a content offset, it also
 * scrolls there once the child is in place. DestroyControl tears the child down and removes it.
 */
package com.valderia.nopaper.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.valderia.nopaper.control.imgscroll.ImgScrollChildView;
import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

public class VScrollView extends ScrollView implements IPageControl {
	private static final String TAG = "VScrollView";

	private clsComponent moClsComponent;
	private Context mContext;
	private int mWidth, mHeight;
	private ImgScrollChildView mImgContent;

	public VScrollView(Context context) {
		this(context, null);
	}

	public VScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Turns off the overscroll glow and edge fading, so the edges show no effects while
		// scrolling.
		this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		this.setVerticalFadingEdgeEnabled(false);
		this.setHorizontalFadingEdgeEnabled(false);
		this.setFadingEdgeLength(0);
	}

	@Override
	public void InitControl(clsComponent component, ImageCache1 pimageCache, ViewGroup pCurrentView) {
		Log.d(TAG, "InitControl " + getClass().getName());
		if (component != null) {
			moClsComponent = component;

			mWidth = SystemMethod.getScaledValue(moClsComponent.getComp_Width());
			mHeight = SystemMethod.getScaledValue(moClsComponent.getComp_Height());
			int x = SystemMethod.getScaledValue(moClsComponent.getComp_X());
			int y = SystemMethod.getScaledValue(moClsComponent.getComp_Y());

			setTag(moClsComponent.getControlID());

			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mWidth, mHeight, x, y);
			this.setLayoutParams(layoutParams);
			
			// On a press the parent is told not to intercept, so drags that start here scroll this
			// view instead of an enclosing container; the claim is released on lift. Returning
			// false lets ScrollView still handle every event itself.
			this.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						ViewGroup vp = (ViewGroup) v.getParent();
						if (vp != null) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								vp.requestDisallowInterceptTouchEvent(true);
							}
							if (event.getAction() == MotionEvent.ACTION_UP) {
								vp.requestDisallowInterceptTouchEvent(false);
							}
						}
					} catch (Exception ex) {
					}
					return false;
				}
			});
			// ScrollView takes only one direct child, so the image content sits inside this
			// FrameLayout.
			FrameLayout frameLayout = new FrameLayout(mContext);
			this.addView(frameLayout);
			
			mImgContent = new ImgScrollChildView(mContext);
			mImgContent.setAsyn(false);
			mImgContent.initView(component, pimageCache);
			frameLayout.addView(mImgContent);
			
			final int scrollx = moClsComponent.getContentOffsetX();
			final int scrolly = moClsComponent.getContentOffsetY();
			// A zero offset needs no scroll, since the view already starts at 0,0.
			if(scrollx!=0 || scrolly!=0){
				// Posted rather than run now, because ScrollView.scrollTo clamps to the child's
				// size, and that size is not known until the child has been measured and laid out.
				mImgContent.post(new Runnable() {
					public void run() {
						scrollTo(SystemMethod.getScaledValue(scrollx), SystemMethod.getScaledValue(scrolly));
					}
				});
			}
		}
	}

	@Override
	public void DestroyControl() {
		Log.d(TAG, "Destroy");
		// Any exception, such as mImgContent being null when InitControl had no component, is
		// swallowed, and removeAllViews is then skipped.
		try {
			mImgContent.DestoryView();
			removeAllViews();
		} catch (Exception e) {
		}
	}

	@Override
	public void RecycleControl() {
	}

	@Override
	public void ReLoadControl() {
		
	}

}
