/*
 * Supplies a GridView as the content, plus the top-of-grid check that decides when a pull may
 * begin.
 */
package com.valderia.nopaper.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.valderia.nopaper.R;

/**
 * A GridView under a pull-to-refresh header. The grid takes the element's attributes and the id
 * R.id.gridview.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		gridView.setId(R.id.gridview);
		return gridView;
	}

	@Override
	protected boolean isReadyForPull() {
		GridView gridView = getRefreshableView();
		View first = gridView.getChildAt(0);
		// An empty grid can always be pulled; otherwise item 0 must be showing with its top at or
		// below the top padding, so a grid scrolled down even a little returns false.
		return first == null || (gridView.getFirstVisiblePosition() == 0 && first.getTop() >= gridView.getPaddingTop());
	}
}
