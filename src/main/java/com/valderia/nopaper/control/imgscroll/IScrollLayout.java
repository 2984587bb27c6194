/*
 * Contract for a scrolling set of views that reports its current index and view count and notifies
 * listeners. ImageScrolllControlView reads getViewsQty and getCurOfIndex and registers itself
 * through setOnScrolledToViewListener.
 */
package com.valderia.nopaper.control.imgscroll;

import android.view.View;

import com.valderia.nopaper.control.OnScrolledListener;
import com.valderia.nopaper.control.OnScrolledToViewListener;
import com.valderia.nopaper.utils.ImageCache1;

import java.util.List;

public interface IScrollLayout {
	public int getCurOfIndex();
	public int getViewsQty();
	public void setOnTouchListener(View.OnTouchListener onTouchListener);
	public void setOnScrolledListener(OnScrolledListener onScrolledListener);
	public void setOnScrolledToViewListener(OnScrolledToViewListener onScrolledToViewListener);
	/**
	 * Supplies one string per view, the index to start at, and the ImageCache1 the views load
	 * with.
	 */
	public void setViews(List<String> viewInfoList,int curIndex,ImageCache1 pImageCache);
	public void snapToScreen(int whichScreen);
	public void viewsDestroy();
	public void setScrollDisabled();

}
