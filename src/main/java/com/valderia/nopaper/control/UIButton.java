/*
 * An image button placed on an absolute layout from a clsComponent. InitControl scales its size
 * and position, tags it with the control ID, builds a UIBtnClickListener from the component's page
 * events, and hands the image name, listener and cache to LoadImage. RecycleControl drops the
 * bitmap and ReLoadControl calls RefreshView.
 */
package com.valderia.nopaper.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

public class UIButton extends NPBaseImageView implements IPageControl {
	private static final String TAG = "UIButton";

	private clsComponent moClsComponent;
	private int mWidth, mHeight;
	private ViewGroup mCurrentView;
	private UIBtnClickListener mClickListener;

	public UIButton(Context context) {
		this(context, null);
	}

	public UIButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void InitControl(clsComponent pComponent, ImageCache1 pimageCache, ViewGroup pCurrentView) {
		Log.d(TAG, "initView " + this.getClass().getName());
		// With a null component nothing is set, so no listener or image is attached.
		if (pComponent != null) {
			mCurrentView = pCurrentView;
			moClsComponent = pComponent;
			mWidth = SystemMethod.getScaledValue(moClsComponent.getComp_Width());
			mHeight = SystemMethod.getScaledValue(moClsComponent.getComp_Height());
			int x = SystemMethod.getScaledValue(moClsComponent.getComp_X());
			int y = SystemMethod.getScaledValue(moClsComponent.getComp_Y());

			setTag(moClsComponent.getControlID());

			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(mWidth, mHeight, x, y);
			this.setLayoutParams(layoutParams);

			// The page events are read once here, and the listener keeps this list for all later
			// clicks.
			mClickListener = new UIBtnClickListener(moClsComponent.getcolPageEvent(mContext), mCurrentView, mContext);
			LoadImage(pComponent.getImgName(), mClickListener,pimageCache);
		}
	}

	@Override
	public void DestroyControl() {
		Log.d(TAG,"Destroy");
		DestoryView();
	}

	@Override
	public void RecycleControl() {
		setImageBitmap(null);
		SetStatus("1");
	}
	
	@Override
	public void ReLoadControl() {
		RefreshView();
	}
}
