/*
 * Shows a grid of pages in which each column is one article and each row is one page of that
 * article, by scrolling this group over five RelativeLayout containers placed at absolute grid
 * cells (column × width, row × height). The containers are tagged current, left, right, top and
 * bottom, and each holds at most one NoPaperPageView. onInterceptTouchEvent takes over
 * mostly-vertical drags, and onTouchEvent drags the view with scrollBy, then calls snapToScreen or
 * snapToDestination on release. Those methods update mRowIndex and mColumnIndex, start the
 * Scroller that computeScroll plays out, and call AdjustView, which moves tags between containers
 * and refills empty ones through FillView. initViews must run before any touch or snap, because it
 * creates the containers and sets mocolPages.
 */
package com.valderia.nopaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.valderia.nopaper.R;
import com.valderia.nopaper.myclass.clsArticle;
import com.valderia.nopaper.myclass.clsPage;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

import java.util.List;

public class FreeScrollLayout extends ViewGroup {
	
	private static final String TAG = "FreeScrollLayout";
	/**
	 * The orientation is Vertical
	 */
	private static final int ORIENTATION_VERTICAL = 0;
	/**
	 * The orientation is Horizontal
	 */
	private static final int ORIENTATION_HORIZONTAL = 1;
	/**
	 * The view is being dragged
	 */
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * The view is not being dragged
	 */
	private static final int TOUCH_STATE_REST = 0;
	/**
	 * The minimum fling velocity to snap to the next screen
	 */
	private static final int SNAP_VELOCITY = 600;
	
	/**
	 * 当前滚动状态，停止
	 */
	private static final int MOVE_STOP = -1;
	/**
	 * 当前滚动状态，垂直滚动
	 */
	private static final int MOVE_VERTICAL = 0;
	/**
	 * 当前滚动状态，水平滚动
	 */
	private static final int MOVE_HORIZONTAL = 1;
	
	/**
	 * Current tag for record last move event.
	 */
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Called with the current container when two quick taps land in a row; null turns the double
	 * tap off.
	 */
	private OnDoubleClickListener mOnDoubleClickListener;
	/**
	 * Current touch state.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	/**
	 * Current move type
	 */
	private int mMoveType = MOVE_STOP;
	/**
	 * Distance to begin scrolling.
	 */
	private int mTouchSlop;
	/**
	 * Obtained on the first touch event of a gesture and recycled on up or cancel.
	 */
	private VelocityTracker mVelocityTracker;
	
	private Scroller mScroller;
	/**
	 * Passed unchanged to each page view built in CreateContentView.
	 */
	private ImageCache1 mImageCache;
	
	private List<clsArticle> mocolArticles;
	/**
	 * Pages of the article at mColumnIndex; this must be reloaded whenever the column changes,
	 * since vertical limits and FillView depend on it.
	 */
	private List<clsPage> mocolPages;
	
	/**
	 * Base sizes, rescaled in the constructor; every grid position and snap distance is a multiple
	 * of these.
	 */
	private int mScreenWidth = SystemMethod.BasicWidth;
	private int mScreenHeight = SystemMethod.BasicHeight;
	
	/**
	 * Timing state for double-tap detection: press durations, the gap between taps, and the up
	 * time of the last tap.
	 */
	private Long currentClickTime = Long.valueOf(0);
	private Long startTime = Long.valueOf(0);
	private Long endTime = Long.valueOf(0);
	private Long consecutiveTwoClickTime = Long.valueOf(0);
	private Long timeBetweenTwoClick = Long.valueOf(0);
	private Long previousClickTime = Long.valueOf(0);
	/**
	 * Limit in milliseconds for two press durations plus the gap between them.
	 */
	private final Long doubleClickTimeDiffrence = Long.valueOf(350);
	/**
	 * Zero until the first plain tap is released; after that it stays nonzero, so each later down
	 * measures the gap from the previous up.
	 */
	private Long upCounter = Long.valueOf(0);
	
	/**
	 * Grid position of the current page: row within the article and article index; the view's
	 * scroll offset should settle on row × height and column × width.
	 */
	private int mRowIndex = 0;
	private int mColumnIndex = 0;
	private int mArticleQty = 0;
	/**
	 * True while a snap animation runs; onTouchEvent ignores all input until scrollerTask clears
	 * it.
	 */
	private boolean mStartScroll = false;
	
	private Context mContext;
	
	private Runnable scrollerTask;
    
    protected static final int SHOWING_VIEW = 1;
    
	/**
	 * These tags move between containers as the user scrolls, so a container is found by its role
	 * and not by a fixed reference.
	 */
	private static final String VIEW_LEFT = "LEFTVIEW";
	private static final String VIEW_TOP = "TOPVIEW";
    private static final String VIEW_CURRENT = "CURRENTVIEW";
    private static final String VIEW_BOTTOM = "BOTTOMVIEW";
	private static final String VIEW_RIGHT = "RIGHTVIEW";
    
    /**
     * Actions passed to AdjustView; SCROLL_NONE makes it do nothing, and SCROLL_JUMP empties all
     * five containers.
     */
    private static final int SCROLL_DOWN = 4;
    private static final int SCROLL_UP = 3;
    private static final int SCROLL_LEFT = 1;
    private static final int SCROLL_RIGHT = 2;
    private static final int SCROLL_JUMP = 0;
    private static final int SCROLL_NONE = -1;
    
	public FreeScrollLayout(Context context) {
		this(context, null, 0);
	}
	
	public FreeScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FreeScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.d(TAG, "VerticalScrollLayout:" + getClass().getName());
		mContext = context;
		SystemMethod.getScreenPix(context);
		mScreenWidth = SystemMethod.getScaledValue(mScreenWidth);
		mScreenHeight = SystemMethod.getScaledValue(mScreenHeight);
		mScroller = new Scroller(mContext);
		ViewConfiguration configuration = ViewConfiguration.get(mContext);
		// The touch slop is the distance a vertical drag must cover before onInterceptTouchEvent
		// takes over the gesture.
		mTouchSlop = configuration.getScaledTouchSlop();
	}
	/**
	 * Containers are not kept in fields; each one is identified only by its current tag.
	 */
	private View CreateContainView(String sViewTag){
		ViewGroup v = new RelativeLayout(mContext);
		v.setTag(sViewTag);
		return v;
	}
	/**
	 * An empty article list makes get(mColumnIndex) throw, because the column index starts at 0.
	 * The containers are added before mocolPages is set, and both happen before FillView, which
	 * looks up each container by tag.
	 */
	public void initViews(List<clsArticle> pocolArticles, ImageCache1 pImageCache) {
		mocolArticles = pocolArticles;
		mImageCache = pImageCache;
		mArticleQty = mocolArticles.size();
		LayoutParams oLayoutParams = new LayoutParams(mScreenWidth,mScreenHeight);
		addView(CreateContainView(VIEW_CURRENT), oLayoutParams);
		addView(CreateContainView(VIEW_LEFT), oLayoutParams);
		addView(CreateContainView(VIEW_RIGHT), oLayoutParams);
		addView(CreateContainView(VIEW_TOP), oLayoutParams);
		addView(CreateContainView(VIEW_BOTTOM), oLayoutParams);
		
		mocolPages = mocolArticles.get(mColumnIndex).getocolPages();
		
		FillView(VIEW_CURRENT);
		FillView(VIEW_LEFT);
		FillView(VIEW_RIGHT);
		FillView(VIEW_TOP);
		FillView(VIEW_BOTTOM);
	}
	/**
	 * Only the page views are destroyed; the five containers stay attached and are refilled if
	 * FillView runs again.
	 */
	public void viewsDestroy() {
		ViewGroup oCurrentView = (ViewGroup) findViewWithTag(VIEW_CURRENT);
		RecycleView(oCurrentView);
		ViewGroup oLeftView = (ViewGroup) findViewWithTag(VIEW_LEFT);
		RecycleView(oLeftView);
		ViewGroup oRightView = (ViewGroup) findViewWithTag(VIEW_RIGHT);
		RecycleView(oRightView);
		ViewGroup oTopView = (ViewGroup) findViewWithTag(VIEW_TOP);
		RecycleView(oTopView);
		ViewGroup oBottomView = (ViewGroup) findViewWithTag(VIEW_BOTTOM);
		RecycleView(oBottomView);
	}
	
	/**
	 * Children keep the bounds they already have, which FillView set at grid cells, so layout
	 * passes do not move pages back to the origin.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < this.getChildCount(); i++) {
			final View childView = this.getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				childView.measure(r - l, b - t);
				childView.layout(childView.getLeft(),childView.getTop(),childView.getRight(),childView.getBottom());
			}
		}
	}
	/**
	 * Assumes the only child is a NoPaperPageView. Emptying the container is what lets FillView
	 * fill it again.
	 */
	private void RecycleView(ViewGroup oContainView){
		if (oContainView.getChildCount() > 0){
			NoPaperPageView oNoPaperPageView = (NoPaperPageView) oContainView.getChildAt(0);
			oNoPaperPageView.DestoryView();
			oContainView.removeAllViews();
		}
	}
	/**
	 * Called after snapToScreen or a jump has already changed the row and column indices.
	 * Containers whose page is still needed get a new tag and keep their content. Stale ones are
	 * emptied, and the closing FillView calls rebuild only the empty containers.
	 */
	private void AdjustView(int SCROLL_ACTION){
		if (SCROLL_ACTION == SCROLL_NONE){		//没有滚动
			return;
		}
		ViewGroup oCurrentView = (ViewGroup) findViewWithTag(VIEW_CURRENT);
		if (oCurrentView.getChildCount() > 0) {
			NoPaperPageView oNoPaperPageView = (NoPaperPageView) oCurrentView.getChildAt(0);
			oNoPaperPageView.StopPlay();
		}
		ViewGroup oLeftView = (ViewGroup) findViewWithTag(VIEW_LEFT);
		ViewGroup oRightView = (ViewGroup) findViewWithTag(VIEW_RIGHT);
		ViewGroup oTopView = (ViewGroup) findViewWithTag(VIEW_TOP);
		ViewGroup oBottomView = (ViewGroup) findViewWithTag(VIEW_BOTTOM);
		switch (SCROLL_ACTION){
		case SCROLL_JUMP:
			RecycleView(oCurrentView);
			RecycleView(oLeftView);
			RecycleView(oRightView);
			RecycleView(oTopView);
			RecycleView(oBottomView);
			Log.v(TAG, "SCROLL_JUMP");
			break;
		case SCROLL_LEFT:	//页面右滑
			// The move is applied only if the left page belongs to the column already stored in
			// mColumnIndex. Otherwise the tags stay as they are.
			if (oLeftView.getChildAt(0) != null && ((NoPaperPageView) oLeftView.getChildAt(0)).getColumn() == mColumnIndex){
				oCurrentView.setTag("");
				oLeftView.setTag(VIEW_CURRENT);
				oRightView.setTag(VIEW_LEFT);
				RecycleView(oRightView);
				oCurrentView.setTag(VIEW_RIGHT);
				// Top and bottom belonged to the old column, so they are cleared and rebuilt for
				// the new one.
				RecycleView(oTopView);
				RecycleView(oBottomView);
				Log.v(TAG, "SCROLL_LEFT");
			} else {
				Log.v(TAG, "SCROLL_LEFT fail");
			}
			break;
		case SCROLL_RIGHT:		//页面左滑
			if (oRightView.getChildAt(0) != null && ((NoPaperPageView) oRightView.getChildAt(0)).getColumn() == mColumnIndex){
				oCurrentView.setTag("");
				oRightView.setTag(VIEW_CURRENT);
				oLeftView.setTag(VIEW_RIGHT);
				RecycleView(oLeftView);
				oCurrentView.setTag(VIEW_LEFT);
				RecycleView(oTopView);
				RecycleView(oBottomView);
				Log.v(TAG, "SCROLL_RIGHT");
			} else {
				Log.v(TAG, "SCROLL_RIGHT fail");
			}
			break;
		// The old bottom container is emptied and reused as the new top. Left and right are
		// already empty if this reaches row 0, so FillView fills them there.
		case SCROLL_UP:		//页面下滑
			oCurrentView.setTag("");
			oTopView.setTag(VIEW_CURRENT);
			oBottomView.setTag(VIEW_TOP);
			RecycleView(oBottomView);
			oCurrentView.setTag(VIEW_BOTTOM);
			Log.v(TAG, "SCROLL_UP");
			break;
		case SCROLL_DOWN:	//页面上滑
			// Leaving row 0 drops the side neighbours, because FillView fills left and right only
			// at row 0. This line assumes the current container holds a page.
			if (((NoPaperPageView) oCurrentView.getChildAt(0)).getRow() == 0){
				RecycleView(oLeftView);
				RecycleView(oRightView);
			}
			oCurrentView.setTag("");
			// The old top is emptied and reused as the new bottom, and the old current keeps its
			// page as the new top.
			oBottomView.setTag(VIEW_CURRENT);
			oTopView.setTag(VIEW_BOTTOM);
			RecycleView(oTopView);
			oCurrentView.setTag(VIEW_TOP);
			Log.v(TAG, "SCROLL_DOWN");
			break;
		}
		// Each call skips containers that still have a child, so retained pages are neither
		// rebuilt nor moved.
		FillView(VIEW_CURRENT);
		FillView(VIEW_LEFT);
		FillView(VIEW_RIGHT);
		FillView(VIEW_TOP);
		FillView(VIEW_BOTTOM);
		Log.v(TAG, "AdjustView finished");
	}
	private void CreateContentView(clsPage oClsPage,ViewGroup oViewGroup,int pRow,int pColumn){
		NoPaperPageView oPageLayout = new NoPaperPageView(mContext);
        oPageLayout.initView(pRow,pColumn,mScreenWidth,mScreenHeight,oClsPage,mImageCache,this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWidth,mScreenHeight);
        oPageLayout.setVisibility(View.VISIBLE);
        oViewGroup.addView(oPageLayout, params);
		// Zero specs mean unspecified size, so the container is measured before FillView lays it
		// out.
		oViewGroup.measure(0, 0);
	}
	/**
	 * Tags are matched with endsWith, and any tag not matched falls through to the bottom case.
	 * The container is laid out at its grid cell even if left empty. For example, with a 720 ×
	 * 1280 screen, column 2 and row 0, the current page goes to (1440, 0, 2160, 1280), left to x
	 * 720 and right to x 2160. Left and right are filled only on row 0 and only when the
	 * neighbouring article has pages.
	 */
	private void FillView(String ViewTag){
		ViewGroup oViewGroup = (ViewGroup) findViewWithTag(ViewTag);
		if (oViewGroup.getChildCount() == 0){
			if (ViewTag.endsWith(VIEW_CURRENT)) {
				clsArticle oClsArticle = mocolArticles.get(mColumnIndex);
				List<clsPage> ocolPages = oClsArticle.getocolPages();
				// Assumes mRowIndex is within the current article's pages.
				clsPage oClsPage = ocolPages.get(mRowIndex);
				CreateContentView(oClsPage, oViewGroup, mRowIndex, mColumnIndex);
				oViewGroup.layout(mScreenWidth * mColumnIndex ,mScreenHeight * mRowIndex ,mScreenWidth * (mColumnIndex + 1) ,mScreenHeight * (mRowIndex + 1));
			} else if(ViewTag.endsWith(VIEW_LEFT)) {
				if (mRowIndex == 0){
					if (mColumnIndex - 1 >= 0) {
						clsArticle oClsArticle = mocolArticles.get(mColumnIndex - 1);
						List<clsPage> ocolPages = oClsArticle.getocolPages();
						if (ocolPages.size() > 0){
							clsPage oClsPage = ocolPages.get(0);
							CreateContentView(oClsPage, oViewGroup, 0, mColumnIndex - 1);
						}
					}
				}
				oViewGroup.layout(mScreenWidth * (mColumnIndex - 1) ,mScreenHeight * mRowIndex ,mScreenWidth * mColumnIndex ,mScreenHeight * (mRowIndex + 1));
			} else if (ViewTag.endsWith(VIEW_RIGHT)) {
				if (mRowIndex == 0){
					if (mColumnIndex + 1 < mArticleQty) {
						clsArticle oClsArticle = mocolArticles.get(mColumnIndex + 1);
						List<clsPage> ocolPages = oClsArticle.getocolPages();
						if (ocolPages.size() > 0){
							clsPage oClsPage = ocolPages.get(0);
							CreateContentView(oClsPage, oViewGroup, 0, mColumnIndex + 1);
						}
					}
				}
				oViewGroup.layout(mScreenWidth * (mColumnIndex + 1) ,mScreenHeight * mRowIndex ,mScreenWidth * (mColumnIndex + 2) ,mScreenHeight * (mRowIndex + 1));
			} else if (ViewTag.endsWith(VIEW_TOP)) {
				clsArticle oClsArticle = mocolArticles.get(mColumnIndex);
				List<clsPage> ocolPages = oClsArticle.getocolPages();
				if (mRowIndex - 1 >= 0){
					// Filled only below row 0. At row 0 the empty container still gets a cell at
					// negative y.
					clsPage oClsPage = ocolPages.get(mRowIndex - 1);
					CreateContentView(oClsPage, oViewGroup, mRowIndex - 1, mColumnIndex);
				}
				oViewGroup.layout(mScreenWidth * mColumnIndex ,mScreenHeight * (mRowIndex - 1) ,mScreenWidth * (mColumnIndex + 1) ,mScreenHeight * mRowIndex);
			} else {
				clsArticle oClsArticle = mocolArticles.get(mColumnIndex);
				List<clsPage> ocolPages = oClsArticle.getocolPages();
				// Filled only when the article has a page after the current row.
				if (ocolPages.size() > mRowIndex + 1){
					clsPage oClsPage = ocolPages.get(mRowIndex + 1);
					CreateContentView(oClsPage, oViewGroup, mRowIndex + 1, mColumnIndex);
				}
				oViewGroup.layout(mScreenWidth * mColumnIndex ,mScreenHeight * (mRowIndex + 1) ,mScreenWidth * (mColumnIndex + 1) ,mScreenHeight * (mRowIndex + 2));
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Input is ignored until the snap animation ends, including the up event, so no snap or
		// tap is recorded during a running scroll.
		if (mStartScroll == true) {
			return true;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			startTime = System.currentTimeMillis();
			// The gap is measured only after a first plain tap has set endTime.
			if(upCounter != 0){
		    
				timeBetweenTwoClick = startTime - endTime;
		    
			}
			    
			mLastMotionX = (int) event.getX();
			mLastMotionY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getX();
			int moveY = (int) event.getY();
			
			// The delta is the last position minus the new one, so a finger moving left gives a
			// positive deltaX and scrolls toward the next column. The last position moves only
			// when a scroll is applied, so a drag blocked at an edge is measured from where it was
			// first blocked.
			int deltaX = (int) (mLastMotionX - moveX);
			int deltaY = (int) (mLastMotionY - moveY);
			if (deltaY == 0 && deltaX == 0){
				break;
			}
			// The axis is locked by the first move with any delta and kept until the touch ends. A
			// tie or mostly horizontal move goes horizontal only on row 0; below row 0 every drag
			// is vertical.
			if (mMoveType == MOVE_STOP) {
				if (Math.abs(deltaY)>Math.abs(deltaX)){
					mMoveType = MOVE_VERTICAL;
				} else {
					if (mRowIndex > 0){
						mMoveType = MOVE_VERTICAL;
					} else {
						mMoveType = MOVE_HORIZONTAL;
					}
				}
			}
			if (mMoveType ==  MOVE_HORIZONTAL){
				if (mRowIndex == 0) {
					// Scrolling is allowed only toward a column that exists: left only when the
					// column is above 0, right only when it is below the last article.
					if ((mColumnIndex > 0 && deltaX < 0) || (mColumnIndex < mArticleQty - 1 && deltaX > 0)) {
						mLastMotionX = moveX;
						scrollBy(deltaX, 0);
					}
				}
			} else if (mMoveType == MOVE_VERTICAL) {
				// Same limits for rows: up only below row 0, down only above the article's last
				// page.
				if ((mRowIndex > 0 && deltaY < 0) || (mRowIndex < mocolPages.size() - 1 && deltaY > 0)){
					mLastMotionY = moveY;
					scrollBy(0, deltaY);
				}
			}

			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			endTime = System.currentTimeMillis();
			// Duration of this press; the next sum adds the duration of the previous tap.
			currentClickTime = endTime - startTime;
			
			consecutiveTwoClickTime = currentClickTime + previousClickTime;
			
			VelocityTracker velocityTracker = mVelocityTracker;
			// Velocity is in pixels per second. A positive Y velocity means the finger moved down,
			// which reveals the row above, so it maps to screen 0. For example, 800 at row 2 goes
			// to row 1, and 500 falls through to snapToDestination.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) velocityTracker.getYVelocity();
			int velocityX = (int) velocityTracker.getXVelocity();
			if (mMoveType == MOVE_VERTICAL) {
				if ((velocityY > SNAP_VELOCITY) && (mRowIndex > 0)) {
					// Fling enough to move up
					snapToScreen(0,ORIENTATION_VERTICAL);
				} else if ((velocityY < -SNAP_VELOCITY) && (mRowIndex < mocolPages.size() - 1)) {
					// Fling enough to move down
					snapToScreen(2,ORIENTATION_VERTICAL);
				} else {
					snapToDestination(ORIENTATION_VERTICAL);
				}
			} else if (mMoveType == MOVE_HORIZONTAL){
				if ((velocityX > SNAP_VELOCITY) && (mColumnIndex > 0)) {
					// Fling enough to move left
					snapToScreen(0,ORIENTATION_HORIZONTAL);
				} else if ((velocityX < -SNAP_VELOCITY) && (mColumnIndex < mArticleQty - 1)) {
					// Fling enough to move right
					snapToScreen(2,ORIENTATION_HORIZONTAL);
				} else {
					snapToDestination(ORIENTATION_HORIZONTAL);
				}
			} else if(mMoveType == MOVE_STOP && action == MotionEvent.ACTION_UP){
				if (upCounter == 0) {
					upCounter += 1;
					previousClickTime = currentClickTime;
				} else {
					previousClickTime = currentClickTime;
		    
					if (mOnDoubleClickListener != null) {
						// For example, presses of 80 and 90 ms with a 150 ms gap add up to 320 ms,
						// which is within 350 ms, so the listener fires.
						if((consecutiveTwoClickTime + timeBetweenTwoClick) <= doubleClickTimeDiffrence){
							mOnDoubleClickListener.OnDoubleClick(findViewWithTag(VIEW_CURRENT));
						}
					}
		    
				}
			}
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			// Resetting the axis lock lets the next gesture choose its own direction.
			mTouchState = TOUCH_STATE_REST;
			mMoveType = MOVE_STOP;
			break;
		}
		return true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once a drag has been claimed, every later move goes straight to onTouchEvent.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// When a move is intercepted, onTouchEvent receives no down of its own, so it starts
			// from these stored positions.
			mLastMotionX = x;
			mLastMotionY = y;
			// A down during an unfinished scroll claims the gesture at once.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			final int yDiff = (int) Math.abs(mLastMotionY - y);
			if (yDiff > mTouchSlop) {
				if (xDiff == 0){
					mTouchState = TOUCH_STATE_SCROLLING;
				} else if (xDiff / yDiff <= 0.5) {
					mTouchState = TOUCH_STATE_SCROLLING;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return mTouchState != TOUCH_STATE_REST;
	}
	/**
	 * Does nothing when already on row 0.
	 */
	public void snapToTop() {
		if (mRowIndex != 0){
			snapToSpecifiedScreen(mColumnIndex,0);
		}
	}
	/**
	 * No bounds check is made; SCROLL_JUMP empties every container, so FillView rebuilds all five
	 * around the new cell. The jump uses scrollTo, with an animation on the new current container
	 * in place of a Scroller motion.
	 */
	private void snapToSpecifiedScreen(int column,int row) {
		mRowIndex = row;
		if (mColumnIndex != column) {
			mColumnIndex = column;
			mocolPages = mocolArticles.get(column).getocolPages();
		}
		AdjustView(SCROLL_JUMP);
		Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.mycoupon);  
        findViewWithTag(VIEW_CURRENT).startAnimation(animation);
		scrollTo(mColumnIndex * mScreenWidth, mRowIndex * mScreenHeight);
	}
	/**
	 * Finds the first page, in article order, whose page index matches val as text. The search
	 * overwrites mocolPages along the way; on a match it holds the matched article's pages, which
	 * agrees with the new mColumnIndex.
	 */
	public void snapToSpecifiedScreen(String val){
		int RowIndex = 0;
		int ColumnIndex = 0;
		for (clsArticle oArticle : mocolArticles){
			mocolPages = oArticle.getocolPages();
			RowIndex = 0;
			for (clsPage oPage : mocolPages){
				if (val.equals(oPage.getPageIndex() + "")){
					mRowIndex = RowIndex;
					mColumnIndex = ColumnIndex;
					AdjustView(SCROLL_JUMP);
					Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.mycoupon);  
			        findViewWithTag(VIEW_CURRENT).startAnimation(animation);
					scrollTo(mColumnIndex * mScreenWidth, mRowIndex * mScreenHeight);
					return;
				}
				RowIndex++;
			}
			ColumnIndex++;
		}
		// page not found: keep the pages of the current column
		mocolPages = mocolArticles.get(mColumnIndex).getocolPages();
	}
	/**
	 * Returns 0 if the lookup throws, and 0 may also be a real page index.
	 */
	public int getCurPageIndex(){
		int intCurPage = 0;
		try {
			clsArticle oArticle = mocolArticles.get(mColumnIndex);
			clsPage oPage = oArticle.getocolPages().get(mRowIndex);
			intCurPage = oPage.getPageIndex();
		} catch (Exception e) {
		}
		return intCurPage;
	}
	/**
	 * Returns null if the indices or lists cannot be resolved.
	 */
	public clsPage getCurClsPage(){
		clsPage oClsPage=null;
		try {
			clsArticle oArticle = mocolArticles.get(mColumnIndex);
			oClsPage = oArticle.getocolPages().get(mRowIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oClsPage;
	}
	/**
	 * Measures how far the scroll has moved from the current cell; more than a third of a screen
	 * picks the neighbour, otherwise it stays. For example, with a height of 1280 the limit is
	 * 426: an offset of -500 gives screen 0, and +300 gives screen 1.
	 */
	public void snapToDestination(int orientation) {
		int destScreen = 0;
		int md = 0;
		if (orientation == ORIENTATION_VERTICAL) {
			md = getScrollY() - mRowIndex * mScreenHeight;
			if (md < 0 && Math.abs(md)>mScreenHeight/3) {
				destScreen = 0;
			} else if(md > 0 && Math.abs(md)>mScreenHeight/3){
				destScreen = 2;
			} else {
				destScreen = 1;
			}
		} else {
			md = getScrollX() - mColumnIndex * mScreenWidth;
			if (md < 0 && Math.abs(md)>mScreenWidth/3) {
				destScreen = 0;
			} else if(md > 0 && Math.abs(md)>mScreenWidth/3){
				destScreen = 2;
			} else {
				destScreen = 1;
			}
		}
		snapToScreen(destScreen,orientation);
	}
	
	/**
	 * 滚动到上一屏、当前屏或下一屏
	 * @param whichScreen 0 为上一屏（左/上），1 为停留在当前屏，2 为下一屏（右/下）
	 * @param orientation 滑动的方向
	 */
	public void snapToScreen(int whichScreen,int orientation) {
		int delta,sY,sX;
		int SCROLL_ACTION = -1;
		// In the vertical branch sX briefly holds the current row's top, which the stay case uses.
		// The new row is clamped to the article's pages, and delta runs from the present scroll to
		// the target cell. The duration is |delta|/2 ms, so 1280 px takes 640 ms.
		if (orientation == ORIENTATION_VERTICAL) {
			sY = getScrollY();
			sX = mRowIndex * mScreenHeight;
			if (whichScreen > 1) {
				SCROLL_ACTION = SCROLL_DOWN;
				mRowIndex = Math.max(0, Math.min(mRowIndex+1, mocolPages.size()-1));
				delta = mRowIndex * mScreenHeight - sY;
			} else if (whichScreen < 1) {
				SCROLL_ACTION = SCROLL_UP;
				mRowIndex = Math.min(mocolPages.size()-1, Math.max(mRowIndex-1, 0));
				delta = mRowIndex * mScreenHeight - sY;
			} else {
				// Staying leaves the action at -1, so the AdjustView call returns at once.
				delta = sX - sY;
			}
			Log.d(TAG,
					String.format("snapToScreen>>>mRowIndex:%d  mColumnIndex:%d", mRowIndex, mColumnIndex));
			sX = mColumnIndex * mScreenWidth;
			mScroller.startScroll(sX, sY, 0, delta,
					Math.abs(delta) / 2);
			Log.v(TAG, "Start scroll");
			mStartScroll = true;
			AdjustView(SCROLL_ACTION);
		} else {
			// Horizontal snaps happen only on row 0. Here sY holds the current column's left edge,
			// and the duration is |delta| ms.
			if (mRowIndex == 0){
				sX = getScrollX();
				sY = mColumnIndex * mScreenWidth;
				if (whichScreen > 1) {
					SCROLL_ACTION = SCROLL_RIGHT;
					mColumnIndex = Math.max(0, Math.min(mColumnIndex+1, mArticleQty-1));
					delta = mColumnIndex * mScreenWidth - sX;
				} else if (whichScreen < 1) {
					SCROLL_ACTION = SCROLL_LEFT;
					mColumnIndex = Math.min(mArticleQty-1, Math.max(mColumnIndex-1, 0));
					delta = mColumnIndex * mScreenWidth - sX;
				} else {
					delta = sY - sX;
				}
				if (delta != 0) {
					// mocolPages is reloaded before AdjustView so FillView reads the new column's
					// pages.
					mocolPages = mocolArticles.get(mColumnIndex).getocolPages();
					Log.d(TAG,
							String.format("snapToScreen>>>mRowIndex:%d  mColumnIndex:%d", mRowIndex, mColumnIndex));
					mScroller.startScroll(sX, 0, delta, 0,
							Math.abs(delta));
					Log.v(TAG, "onScrollChanged isFinished:Start scroll");
					mStartScroll = true;
					AdjustView(SCROLL_ACTION);
				}
			}
			
		}
		// Polls every 200 ms until the Scroller finishes, then clears mStartScroll so touch input
		// is accepted again.
		scrollerTask = new Runnable() {  
			  
            public void run() {  
 
                if(mScroller.isFinished()){//has stopped  
                	mStartScroll = false;
                }else{//still in scrolling  
                	postDelayed(scrollerTask, 200);
                }  
            }      
        };
        postDelayed(scrollerTask, 0);
        post(scrollerTask);
		// Invalidating starts the computeScroll cycle that plays the Scroller.
		invalidate();
	}
	
	@Override
	public void computeScroll() {
		// Each frame moves the view to the Scroller's current point and requests another frame
		// until the Scroller reports it has finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
	public void setOnDoubleClickListener(OnDoubleClickListener listener) {
		mOnDoubleClickListener = listener;
	}
}
