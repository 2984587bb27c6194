/*
 * A scrolling viewport on both axes for one image component. InitControl sizes and places the view
 * from the component's scaled values and adds a single ImgScrollChildView. onLayout places that
 * child at its own natural size from the top-left corner. Drags move the content with scrollTo,
 * clamped so the child's edges never come inside the view. onInterceptTouchEvent takes a gesture
 * from children once it turns mostly horizontal past the touch slop, and the touch listener stops
 * ancestors from intercepting between down and up. mTouchState and the last-motion coordinates are
 * shared by both touch paths.
 */
package com.valderia.nopaper.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.valderia.nopaper.control.imgscroll.ImgScrollChildView;
import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

public class FreeScrollView extends ViewGroup implements IPageControl {

	private Context mContext;

	private static final String TAG = "FreeScrollView";

	private int mWidth;
	private int mHeight;
	private clsComponent moClsComponent;

	private ImgScrollChildView mImgContent;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private float mLastMotionX;
	private float mLastMotionY;

	/**
	 * Only onInterceptTouchEvent sets this to scrolling; both touch paths reset it on up or
	 * cancel.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private int mTouchSlop;

	/**
	 * Size of the first child, read on the first drag that finds it zero and not read again after
	 * that.
	 */
	private int viewWidth;
	private int viewHeight;

	public FreeScrollView(Context context) {
		this(context, null, 0);
	}

	public FreeScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FreeScrollView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.d(TAG, getClass().getName());

		mContext = context;

		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();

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
				// Returning false lets the event go on to onTouchEvent, so this listener only
				// changes whether the parent may intercept.
				return false;
			}
		});

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void attachViewToParent(View child, int index, LayoutParams params) {
		super.attachViewToParent(child, index, params);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				// measure(0, 0) gives an UNSPECIFIED spec on both axes, so the child reports its
				// full natural size, which may be larger than this view; the larger part is the
				// scroll range.
				childView.measure(0, 0);
				childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			break;

		case MotionEvent.ACTION_MOVE: {
			int oldScrollX = getScrollX();
			int oldScrollY = getScrollY();
			// Each delta is previous minus current, so a finger moving left by 30 px gives deltaX
			// 30 and raises the scroll by 30.
			int deltaX = (int) (mLastMotionX - x);
			int deltaY = (int) (mLastMotionY - y);
			int originScrollX = deltaX + oldScrollX;
			int originScrollY = deltaY + oldScrollY;
			if (viewWidth == 0 || viewHeight == 0) {
				final View v = getChildAt(0);
				if (v != null) {
					viewWidth = v.getWidth();
					viewHeight = v.getHeight();
				}
			}
			// clamp the scroll position to the content bounds
			int scrollX = 0;
			int scrollY = 0;
			// Example: child 1200 wide and view 800 give a range of 0 to 400; from scrollX 350, a
			// delta of 100 gives 450, which is clamped to 400. If the child is narrower than the
			// view, the upper bound is negative and Math.max holds it at 0.
			if (originScrollX < 0) {
				scrollX = 0;
			} else if (originScrollX > viewWidth - getWidth()) {
				scrollX = Math.max(0, viewWidth - getWidth());
			} else {
				scrollX = originScrollX;
			}
			if (originScrollY < 0) {
				scrollY = 0;
			} else if (originScrollY > viewHeight - getHeight()) {
				scrollY = Math.max(0, viewHeight - getHeight());
			} else {
				scrollY = originScrollY;
			}

			scrollTo(scrollX, scrollY);
			// The reference point moves on every event, so each move scrolls by the step since the
			// last event, not since the down.
			mLastMotionX = x;
			mLastMotionY = y;
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		// Taking every event, including the down, keeps the rest of the gesture coming to this
		// method.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int action = ev.getAction();
		// Once scrolling has begun, each further move is taken without testing again.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			final int yDiff = (int) Math.abs(mLastMotionY - y);
			// yDiff / xDiff is integer division, so the result is 0 whenever yDiff is below xDiff;
			// e.g. xDiff 20 with yDiff 15 gives 0 and starts scrolling, while yDiff 20 gives 1 and
			// does not.
			if (xDiff > mTouchSlop && (yDiff == 0 || yDiff / xDiff <= 0.5)) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		super.dispatchWindowFocusChanged(hasFocus);
	}

	@Override
	public void dispatchWindowVisibilityChanged(int visibility) {
		super.dispatchWindowVisibilityChanged(visibility);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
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
		// All four values pass through getScaledValue, and the params assume an AbsoluteLayout
		// parent.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(mWidth, mHeight, x, y);
		this.setLayoutParams(params);

		this.setFadingEdgeLength(0);

		mImgContent = new ImgScrollChildView(mContext);
		mImgContent.setAsyn(false);
		mImgContent.setFocusable(false);
		mImgContent.setClickable(false);
		mImgContent.setImageResource(0);
		mImgContent.initView(pComponent, pimageCache);

		// onTouchEvent reads the content size from this child through getChildAt(0).
		this.addView(mImgContent);

	}

	public void DestroyControl() {

		Log.d("", "DestroyControl " + getClass().getName());

		try {
			// The catch also covers a control whose InitControl returned early on a null
			// component, leaving mImgContent null; removeAllViews still runs after it.
			mImgContent.DestoryView();
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.removeAllViews();
	}

	
	@Override
	public void RecycleControl() {
		
	}

	@Override
	public void ReLoadControl() {
		
	}

}
