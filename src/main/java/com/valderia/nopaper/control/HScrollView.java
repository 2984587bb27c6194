/*
 * A horizontal scroller for one image component. InitControl places the view from the component's
 * scaled bounds and puts an ImgScrollChildView inside a FrameLayout, which is the scroller's only
 * direct child. It can then jump to a stored content offset. The constructor turns off overscroll
 * and fading edges, and a touch listener stops ancestors from intercepting between down and up.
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
import android.widget.HorizontalScrollView;

import com.valderia.nopaper.control.imgscroll.ImgScrollChildView;
import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

@SuppressWarnings("deprecation")
public class HScrollView extends HorizontalScrollView implements IPageControl {

	private Context mContext;
	private static final String TAG = "HScrollView";

	private int mWidth;

	private int mHeight;

	private clsComponent moClsComponent;

	private ImgScrollChildView mImgView;

	public HScrollView(Context context) {
		this(context, null);
	}

	public HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		this.setOverScrollMode(OVER_SCROLL_NEVER);

		setVerticalFadingEdgeEnabled(false);
		setHorizontalFadingEdgeEnabled(false);

		this.setFadingEdgeLength(0);

	}

	public void InitControl(clsComponent pComponent, ImageCache1 pimageCache, ViewGroup pCurrentView)
	{

		Log.d(TAG, "initView " + getClass().getName());

		if (pComponent == null)
			return;
		moClsComponent = pComponent;

		mWidth = SystemMethod.getScaledValue(moClsComponent.getComp_Width());
		mHeight = SystemMethod.getScaledValue(moClsComponent.getComp_Height());

		int x = SystemMethod.getScaledValue(moClsComponent.getComp_X());
		int y = SystemMethod.getScaledValue(moClsComponent.getComp_Y());

		this.setTag(moClsComponent.getControlID());
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(mWidth, mHeight, x, y);
		this.setLayoutParams(params);

		// keep the parent from intercepting touches while this view is being dragged
		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				try {
					ViewGroup parent = (ViewGroup) v.getParent();

					if (parent != null) {
						if (event.getAction() == MotionEvent.ACTION_DOWN)
							parent.requestDisallowInterceptTouchEvent(true);
						if (event.getAction() == MotionEvent.ACTION_UP)
							parent.requestDisallowInterceptTouchEvent(false);
					}

				} catch (Exception e) {
				}

				// Returning false lets the scroller's own touch handling run after this listener.
				return false;
			}
		});

		// HorizontalScrollView takes only one direct child, so the image view goes inside this
		// FrameLayout.
		FrameLayout frameLayout = new FrameLayout(mContext);
		this.addView(frameLayout);

		mImgView = new ImgScrollChildView(mContext);
		mImgView.setAsyn(false);
		mImgView.initView(pComponent, pimageCache);
		frameLayout.addView(mImgView);
		
		
		final int scrollx=  moClsComponent.getContentOffsetX();
		final int scrolly= moClsComponent.getContentOffsetY();
		
		// With both offsets zero nothing is posted and the view starts at the left edge.
		if(scrollx != 0 || scrolly != 0)
		{
			// Posted on the image view so the scroll runs in a later message, after InitControl
			// returns; the offsets are scaled the same way as the bounds.
			mImgView.post(new Runnable() {
				
				@Override
				public void run() {
					
					scrollTo(SystemMethod.getScaledValue(scrollx),SystemMethod.getScaledValue(scrolly));
				}
			});
			
		}
		
	}

	public void DestroyControl() {
		Log.d(TAG, "Destroy");

		try {
			mImgView.DestoryView();
			// This sits inside the try, so if mImgView is null because InitControl returned early,
			// the views are not removed either.
			this.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void RecycleControl() {
		
	}

	@Override
	public void ReLoadControl() {
		
	}

}
