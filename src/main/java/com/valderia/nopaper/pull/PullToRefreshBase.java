/*
 * The layout holds two children: a header that starts collapsed, and the subclass's content view
 * below it. onInterceptTouchEvent claims a gesture once the finger moves down while isReadyForPull
 * is true. onTouchEvent then turns the finger's distance into a header height and switches between
 * the pull and release labels. Letting go past the threshold enters the refreshing state, and
 * every touch is swallowed until onRefreshComplete is called.
 */
package com.valderia.nopaper.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valderia.nopaper.R;
import com.valderia.nopaper.utils.SystemMethod;

/**
 * A view with a header that a downward pull reveals; pulled past the header's height and let go,
 * it calls OnRefreshListener.onRefresh and shows the refreshing state until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Below full height the header shows the pull label, at or past it the release label, and
	 * after such a release the refreshing state.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	/**
	 * Finger travel is divided by this, so a 240 px drag opens the header 120 px.
	 */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final View mHeaderView;
	private final TextView mHeaderText;
	private final TextView mHeaderTime;
	private final ProgressBar mHeaderProgress;
	/**
	 * Both the release threshold and the height held while refreshing; 60 dp is 120 px at density
	 * 2.0.
	 */
	private final int mHeaderHeight;
	private OnRefreshListener mOnRefreshListener;
	private int mState = PULL_TO_REFRESH;
	private float mLastMotionY;
	/**
	 * The pull is measured from the down point, not summed from move events.
	 */
	private float mInitialMotionY;
	private boolean mIsBeingDragged = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// Added first and at height 0, so the header sits above the content and takes no space
		// until pulled.
		addView(mHeaderView, LayoutParams.MATCH_PARENT, 0);
		mHeaderView.setVisibility(View.GONE);
		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 lets the content fill whatever space the header leaves.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the content shows its first item at the top, so a pull may start.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		mState = PULL_TO_REFRESH;
		// The state is reset before the height is set, so setHeaderHeight also hides the progress
		// bar; without this call the view stays in REFRESHING and swallows every touch.
		setHeaderHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, every gesture is taken from the content, so it can't scroll or be
		// tapped.
		if (mState == REFRESHING) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = mInitialMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// mLastMotionY is set only on ACTION_DOWN here, so this checks net downward travel
			// since the touch began.
			if (event.getY() - mLastMotionY > 0 && isReadyForPull()) {
				mIsBeingDragged = true;
			}
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState == REFRESHING) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = mInitialMotionY = event.getY();
			// When the content is not at the top, returning false stops the rest of this gesture
			// from reaching this method.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			mLastMotionY = event.getY();
			// Example: at density 2 the header is 120 px; a 250 px drag gives round(125) = 125,
			// which is at least 120, so the state becomes RELEASE_TO_REFRESH. Upward drags are
			// clamped to 0.
			int pulled = Math.max(0, Math.round((mLastMotionY - mInitialMotionY) / FRICTION));
			mState = pulled >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			mHeaderText.setText(mState == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
					: R.string.pull_to_refresh_pull_label);
			mHeaderTime.setText(SystemMethod.getPullTime(getContext()));
			setHeaderHeight(pulled);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// A release short of the threshold collapses the header without calling the listener.
			if (mState == RELEASE_TO_REFRESH) {
				mState = REFRESHING;
				mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
				// mState was set to REFRESHING on the line before, so this call shows the progress
				// bar.
				setHeaderHeight(mHeaderHeight);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return false;
	}

	private void setHeaderHeight(int height) {
		// The progress bar follows mState, so callers must set the state before calling this.
		mHeaderProgress.setVisibility(mState == REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.height = height;
		mHeaderView.setLayoutParams(params);
	}
}
