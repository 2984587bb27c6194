/*
 * Renders a clsComponent as a sub-page: InitControl sizes the view, may add a background image,
 * builds the child controls into this layout and may make a background tap call CloseWindow.
 * CloseWindow handles two hosts: a "PopWindow" component is hidden and removed from its
 * NoPaperPageView parent, while any other type relies on the PopupWindow given to setPopupWindow.
 * InitControl must run before DestoryView or CloseWindow, which read the component it stores.
 */
package com.valderia.nopaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valderia.nopaper.control.IPageControl;
import com.valderia.nopaper.control.NPBaseImageView;
import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.myclass.clsProperties;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

import java.util.List;

public class SubPageView extends AbsoluteLayout implements IPageControl {
	private final String TAG = "SubPageView";
	private clsComponent moclsSubView;
	private Context mContext;
	private PopupWindow mPopupWindow;
	/**
	 * Created only when the component has a non-empty image name; otherwise null and no
	 * tap-to-close handler exists.
	 */
	private NPBaseImageView mBackView;

	public PopupWindow getPopupWindow() {
		return mPopupWindow;
	}

	public void setPopupWindow(PopupWindow pPopupWindow) {
		mPopupWindow = pPopupWindow;
	}

	public SubPageView(Context context) {
		super(context, null);
		mContext = context;
	}

	public SubPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		Log.v(TAG, "onLayout");
	}
	public void DestoryView() {
		Log.d("SubPageView", "Destroy");
		if (mBackView != null) {
			mBackView.DestoryImageView();
			mBackView = null;
		}
		// Children are fetched from the component again; any without a page control are skipped,
		// and their views are not removed here.
		List<clsComponent> ocolComponents = moclsSubView
				.getcolSubComponents(mContext);
		for (clsComponent oclsComponent : ocolComponents) {
			IPageControl oPageControl = oclsComponent.getPageControl();
			if (oPageControl != null) {
				oPageControl.DestroyControl();
			}
		}
	}
	public void CloseWindow() {
		if(moclsSubView.getCompType().equals("PopWindow"))
		{
			DestoryView();
			setVisibility(View.GONE);

			// The parent must be a NoPaperPageView; when already detached it is null and the
			// component keeps its page control link.
			NoPaperPageView oNoPaperPageView=(NoPaperPageView) getParent();
			if(oNoPaperPageView!=null)
			{
				oNoPaperPageView.removeView(this);
				moclsSubView.setPageControl(null);
			}
		} else
		{
			// If the popup is null or not showing, nothing is torn down.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
				DestoryView();
				moclsSubView.setPageControl(null);
			}
		}
		
	}

	private View.OnClickListener BodyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CloseWindow();
		}
	};

	@Override
	public void ReLoadControl() {

	}

	@Override
	public void RecycleControl() {

	}

	@Override
	public void DestroyControl() {
		DestoryView();
	}

	@Override
	public void InitControl(clsComponent pComponent, ImageCache1 pimageCache,
			ViewGroup pCurrentView) {
		int intWidth = SystemMethod.getScaledValue(pComponent.getComp_Width());
		int intHeight = SystemMethod.getScaledValue(pComponent
				.getComp_Height());
		moclsSubView = pComponent;
		// Placed at x 0, y 0, so the background covers the top-left intWidth by intHeight area.
		LayoutParams oLayoutParams = new LayoutParams(intWidth, intHeight, 0,
				0);

		// The null check stops a second InitControl call from adding another background view.
		if (mBackView == null && !pComponent.getImgName().equals("")) {
			mBackView = new NPBaseImageView(mContext);
			addView(mBackView, oLayoutParams);
			mBackView.setScaleType(ImageView.ScaleType.FIT_START);
			mBackView.setImageViewSize(intWidth, intHeight);
			mBackView.LoadImage(pComponent.getImgName(), null, pimageCache);
		}

		List<clsComponent> ocolComponents = pComponent
				.getcolSubComponents(mContext);
		SystemMethod.CreateControl(mContext, ocolComponents, pimageCache, this);

		// Null when the component has no ClickClose property.
		clsProperties oClsProperties = SystemMethod.getProperty(pComponent
				.getcolComponentProperties(mContext), "ClickClose");

		// Tapping the background closes the window unless ClickClose is set to something other than "0"
		if (mBackView!=null&&(oClsProperties == null || oClsProperties
				.getPropertyValue().equals("0"))) {
			mBackView.setOnClickListener(BodyClick);
		}

	}

}
