/*
 * Contract for views refreshed with a string parameter and torn down by DestoryView.
 */
package com.valderia.nopaper.control;

public interface IPageView {

	public void RefreshView(String pParameter);
	public void DestoryView() ;
	
	
}
