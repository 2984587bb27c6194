/*
 * Callback interface with one method that is passed an int x.
 */
package com.valderia.nopaper.control;

public interface OnScrolledListener {

	public abstract void onScrolled(int x);

}
