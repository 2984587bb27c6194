/*
 * Each child image is sized to the layout's full width and height and placed one page further
 * along the axis that mVertical picks, so the scroll offset of page i is i times the page size. A
 * drag moves the content directly; on release the speed and distance pick the previous, same or
 * next page through snapToScreen. moveTo then starts a Scroller animation that computeScroll plays
 * out frame by frame, reporting each position to OnScrolledListener. OnScrolledToViewListener
 * hears only when the current index actually changes. setViews rebuilds the children and
 * viewsDestroy tears them down.
 */
package com.valderia.nopaper.control.imgscroll;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.valderia.nopaper.control.OnScrolledListener;
import com.valderia.nopaper.control.OnScrolledToViewListener;
import com.valderia.nopaper.utils.ImageCache1;

import java.util.List;

/**
 * Album of images side by side, moved one image at a time by a swipe or by snapToScreen.
 * VerticalScrollLayout stacks them instead.
 */
public class HorizontalScrollLayout extends ViewGroup implements IScrollLayout {

	/**
	 * Fling threshold in pixels per second, because the tracker is asked for velocity in units of
	 * 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	/**
	 * Fixed at construction: false lays pages out left to right, true top to bottom, and every
	 * position and delta below reads the matching axis.
	 */
	private final boolean mVertical;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private OnScrolledListener mOnScrolledListener;
	private OnScrolledToViewListener mOnScrolledToViewListener;
	/**
	 * Index of the page the layout rests on or is animating to; onLayout and the release check
	 * both measure from it.
	 */
	private int mCurIndex = 0;
	private boolean mScrollDisabled = false;
	/**
	 * Finger position of the previous event, so each ACTION_MOVE scrolls by only the distance
	 * since then.
	 */
	private float mLastMotion;

	public HorizontalScrollLayout(Context context) {
		this(context, false);
	}

	protected HorizontalScrollLayout(Context context, boolean vertical) {
		super(context);
		mVertical = vertical;
		mScroller = new Scroller(context);
	}

	@Override
	public void setViews(List<String> viewInfoList, int curIndex, ImageCache1 pImageCache) {
		removeAllViews();
		for (String strImgName : viewInfoList) {
			ImgAlbumChildView oChild = new ImgAlbumChildView(getContext());
			oChild.initView(strImgName, pImageCache);
			addView(oChild);
		}
		// Clamped to the children just added; with an empty list the upper bound is -1 and
		// Math.max lifts the index to 0.
		mCurIndex = Math.max(0, Math.min(curIndex, getChildCount() - 1));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			int x = mVertical ? 0 : i * width;
			int y = mVertical ? i * height : 0;
			getChildAt(i).layout(x, y, x + width, y + height);
		}
		// Re-aims the scroll at the current page on every layout, so a size change (for example
		// 720 to 1280 px wide) keeps the same image in view.
		scrollTo(mVertical ? 0 : mCurIndex * width, mVertical ? mCurIndex * height : 0);
	}

	private int getPageSize() {
		return mVertical ? getHeight() : getWidth();
	}

	private int getScrollPos() {
		return mVertical ? getScrollY() : getScrollX();
	}

	/**
	 * whichScreen is relative to the current image: 0 the previous one, 2 the next one.
	 */
	@Override
	public void snapToScreen(int whichScreen) {
		// Example: on page 3, snapToScreen(2) asks for 3 + 2 - 1 = 4, and moveTo clamps that to
		// the last page.
		moveTo(mCurIndex + whichScreen - 1);
	}

	private void moveTo(int index) {
		// With no children the range collapses to 0, so the layout scrolls back to the origin.
		index = Math.max(0, Math.min(index, getChildCount() - 1));
		// The duration passed below is |delta| ms; e.g. resting at 1560 px with index 2 and width
		// 720 gives delta -120, a 120 ms slide back.
		int delta = index * getPageSize() - getScrollPos();
		mScroller.startScroll(mVertical ? 0 : getScrollX(), mVertical ? getScrollY() : 0,
				mVertical ? 0 : delta, mVertical ? delta : 0, Math.abs(delta));
		invalidate();
		// The listener is told before the animation finishes, and not at all when the snap returns
		// to the same page.
		if (index != mCurIndex) {
			mCurIndex = index;
			if (mOnScrolledToViewListener != null) {
				mOnScrolledToViewListener.onScrolledToView(index);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			if (mOnScrolledListener != null) {
				mOnScrolledListener.onScrolled(getScrollPos());
			}
			// Asks for another frame so computeScroll runs again until the Scroller reports it is
			// finished.
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the gesture to other views; nothing here sets mScrollDisabled
		// back to false.
		if (mScrollDisabled || getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float pos = mVertical ? event.getY() : event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during an animation stops it where it is, so the finger picks up the page at
			// its current offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotion = pos;
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger moving left or up gives a positive delta and scrolls toward later pages;
			// dragging is not bounded here, and the snap on release clamps.
			int delta = (int) (mLastMotion - pos);
			mLastMotion = pos;
			scrollBy(mVertical ? 0 : delta, mVertical ? delta : 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocity = mVertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
			// How far the scroll sits past the current page; over a third of a page in either
			// direction turns the page even without a fling.
			int offset = getScrollPos() - mCurIndex * getPageSize();
			// A positive velocity means the finger moved right or down, which goes back a page.
			if (velocity > SNAP_VELOCITY || offset < -getPageSize() / 3) {
				snapToScreen(0);
			} else if (velocity < -SNAP_VELOCITY || offset > getPageSize() / 3) {
				snapToScreen(2);
			} else {
				snapToScreen(1);
			}
			// The tracker is released after each gesture and obtained again on the next touch.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public int getCurOfIndex() {
		return mCurIndex;
	}

	@Override
	public int getViewsQty() {
		return getChildCount();
	}

	@Override
	public void setOnScrolledListener(OnScrolledListener onScrolledListener) {
		mOnScrolledListener = onScrolledListener;
	}

	@Override
	public void setOnScrolledToViewListener(OnScrolledToViewListener onScrolledToViewListener) {
		mOnScrolledToViewListener = onScrolledToViewListener;
	}

	@Override
	public void setScrollDisabled() {
		mScrollDisabled = true;
	}

	@Override
	public void viewsDestroy() {
		// The cast holds because setViews adds only ImgAlbumChildView children.
		for (int i = 0; i < getChildCount(); i++) {
			((ImgAlbumChildView) getChildAt(i)).DestoryView();
		}
		removeAllViews();
	}
}
