/*
 * Callback interface with one method that is passed an int x for scroll-to-view notifications.
 */
package com.valderia.nopaper.control;

public interface OnScrolledToViewListener {

	public abstract void onScrolledToView(int x);

}
