/*
 * Lifecycle contract for page controls: InitControl builds the control from a component and image
 * cache, and DestroyControl tears it down.
 */
package com.valderia.nopaper.control;

import android.view.ViewGroup;

import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.utils.ImageCache1;

public interface IPageControl {


	
	public void InitControl(clsComponent pComponent,ImageCache1 pimageCache,ViewGroup pCurrentView);
	public void DestroyControl();
	

	public void RecycleControl() ;

	public void ReLoadControl() ;

	
	
}
