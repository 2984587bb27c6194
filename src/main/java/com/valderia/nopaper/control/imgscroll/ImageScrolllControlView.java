/*
 * Shows one indicator image per view of an IScrollLayout and keeps the indicator for the current
 * view disabled. initLayout must run first: it places this view along an edge of a RelativeLayout
 * parent, inflates one indicator per view, marks the current index and registers as the
 * scrolled-to-view listener. Each onScrolledToView callback then moves the disabled mark, and
 * destroy releases the indicators.
 */
package com.valderia.nopaper.control.imgscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valderia.nopaper.R;
import com.valderia.nopaper.control.OnScrolledToViewListener;

public class ImageScrolllControlView extends LinearLayout implements
		OnScrolledToViewListener {
	private final String TAG = "ImageScrolllControlView";
	private int mCurSel;
	private ImageView[] mImageViews;
	private int mViewCount;
	private Context mContext;
	public ImageScrolllControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@SuppressWarnings("unused")
	public ImageScrolllControlView(Context context) {
		this(context, null);

	}

	/**
	 * Moves the disabled mark from mCurSel to index. Out-of-range or unchanged indexes are
	 * ignored; for example, with 5 views an index of 5 or -1 leaves the mark where it is.
	 */
	private void setCurPoint(int index) {
		if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
			return;
		}
		mImageViews[mCurSel].setEnabled(true);
		mImageViews[index].setEnabled(false);
		mCurSel = index;
	}

	/**
	 * propertyValue picks the edge: "top" or "bottom" give a full-width strip, "left" or "right"
	 * give a full-height vertical one, and any other value gives a wrap-content strip at the top
	 * centre. The rules only take effect when the parent is a RelativeLayout.
	 */
	public void initLayout(IScrollLayout moPhotoScroll,String propertyValue) {
		RelativeLayout.LayoutParams rParams;
		if(propertyValue.equals("top")){
			rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			rParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}else if(propertyValue.equals("bottom")){
			rParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			rParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}else if(propertyValue.equals("left")){
			this.setOrientation(VERTICAL);
			rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			rParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		}else if(propertyValue.equals("right")){
			this.setOrientation(VERTICAL);
			rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			rParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		}else{
			rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			rParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}
		this.setLayoutParams(rParams);
		this.setGravity(Gravity.CENTER);

		// Each indicator is tagged with its index and starts enabled.
		mViewCount = moPhotoScroll.getViewsQty();
		mImageViews = new ImageView[mViewCount];
		for (int i = 0; i < mViewCount; i++) {

			mImageViews[i] = (ImageView) LayoutInflater.from(mContext)
					.inflate(R.layout.guide_round, null);
			mImageViews[i].setEnabled(true);
			mImageViews[i].setTag(i);

			addView(mImageViews[i]);
		}
		// The current index is marked before the listener is attached, so setCurPoint has a
		// previous selection to re-enable.
		mCurSel = moPhotoScroll.getCurOfIndex();
		mImageViews[mCurSel].setEnabled(false);
		moPhotoScroll.setOnScrolledToViewListener(this);
	}

	@Override
	public void onScrolledToView(int index) {
		setCurPoint(index);
	}

	/**
	 * Clears each indicator's bitmap and drawing cache, nulls the array slots and removes all
	 * children.
	 */
	public void destroy() {
		Log.d(TAG, "Destroy");
		for (int i = 0; i < mViewCount; i++) {
			mImageViews[i].setImageBitmap(null);
			mImageViews[i].destroyDrawingCache();
			mImageViews[i] = null;
		}
		this.removeAllViews();
	}
}
