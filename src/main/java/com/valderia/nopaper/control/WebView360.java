/*
 * A WebView placed on an absolute layout that runs the j360 script from app assets on a single
 * div. InitControl sizes and places it, enables JavaScript and hides scrollbars. It then loads an
 * HTML page built in memory whose base URL is the component's image folder, so relative image
 * names resolve there. DestroyControl clears the cache and history, then destroys the WebView.
 */
package com.valderia.nopaper.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

@SuppressLint("SetJavaScriptEnabled")
public class WebView360 extends WebView implements IPageControl {
	private static final String TAG = "WebView360";

	private clsComponent moClsComponent;
	private int mWidth, mHeight;

	public WebView360(Context context) {
		super(context);
	}

	@Override
	public void InitControl(clsComponent component,ImageCache1 pimageCache,ViewGroup pCurrentView) {
		if (component != null) {
			moClsComponent = component;

			// Size and position are the component values divided by SystemMethod.Scaling and
			// rounded; a width of 300 with Scaling 2 gives 150.
			mWidth = (int) Math.rint(moClsComponent.getComp_Width() / SystemMethod.Scaling);
			mHeight = (int) Math.rint(moClsComponent.getComp_Height() / SystemMethod.Scaling);
			int x = (int) Math.rint(moClsComponent.getComp_X() / SystemMethod.Scaling);
			int y = (int) Math.rint(moClsComponent.getComp_Y() / SystemMethod.Scaling);

			setTag(moClsComponent.getControlID());

			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mWidth, mHeight, x, y);
			this.setLayoutParams(layoutParams);
			
			this.setFadingEdgeLength(0);

			WebSettings ws = this.getSettings();
			// The page depends on JavaScript, since jQuery and j360 run on document ready.
			ws.setJavaScriptEnabled(true);
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			ws.setDefaultTextEncodingName("UTF-8");

			this.setScrollbarFadingEnabled(false);
			this.setVerticalScrollBarEnabled(false);
			this.setHorizontalScrollBarEnabled(false);

			// Script paths are absolute asset URLs, so they load from app assets even though the
			// base URL points at the image folder.
			String jqueryURL = "file:///android_asset/jquery-1.4.4.min.js";
			String j360URL = "file:///android_asset/j360.js";

			String baseURL = "file://" + SystemMethod.FilePathRoot + moClsComponent.getImgName() + "/";

			// Image name pattern handed to j360; it is relative, so it resolves against baseURL.
			String img = "Seq_v04_640x378_##.jpg";

			// Applied to html, body, center and the div so the viewer fills the whole view with
			// hidden overflow.
			String strStyle = "style='width:100%;height:100%;overflow: hidden;'";

			String html = "<html " + strStyle
					+ "><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>"

					+ "<title></title> <style type='text/css' >*{padding: 0;margin: 0;}</style>"

					+ "<script type='text/javascript' src='" + jqueryURL + "'></script>"

					+ "<script type='text/javascript' src='" + j360URL + "'></script>" + "</head><body " + strStyle
					+ ">" + "<script type='text/javascript'>jQuery(document).ready(function() {"

					+ "jQuery('#product').j360('" + img + "');" + "});</script>"

					+ "<center " + strStyle + ">" + "<div id='product' " + strStyle + " >" + "</div>" + "</center>"

					+ "</body></html>";

			this.loadDataWithBaseURL(baseURL, html, "text/html", "UTF-8", baseURL);
		}
	}

	@Override
	public void DestroyControl() {
		Log.d(TAG, "Destroy");
		clearCache(true);
		clearHistory();
		removeAllViews();
		// destroy() comes last; after it the WebView must not be used, so no other call on this
		// control may follow DestroyControl.
		destroy();
	}

	@Override
	public void RecycleControl() {
		
	}

	@Override
	public void ReLoadControl() {
		
	}
}
