/*
 * Image button that is one choice within an OptionGroup, showing the component's ImgName when
 * unselected and its BackGroundImage when selected. InitControl lays the button out, picks the
 * first image from the component's InitHighLight flag, and attaches a click listener built from
 * the component's page events. A click on an unselected button selects it, asks the group to
 * unselect every other button, and then runs each page event. A click on the selected button is
 * ignored.
 */
package com.valderia.nopaper.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.myclass.clsPageEvent;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

import java.util.List;

public class OptionButton extends NPBaseImageView implements IPageControl {
	private static final String TAG = "OptionButton";
	private clsComponent moClsComponent;
	/**
	 * 0 means unselected and 1 means selected; the value starts from the component's
	 * InitHighLight.
	 */
	private int mButtonStatus = 0;
	private OptionalBtnClickListener mClickListener;
	private ViewGroup mCurrentView;
	private OptionGroup mOptionGroup;

	/**
	 * OptionGroup uses this constructor; ButtonClick reports each selection to the group passed
	 * here.
	 */
	public OptionButton(Context context, OptionGroup pOptionGroup) {
		super(context, null);
		mOptionGroup = pOptionGroup;
	}

	public OptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void InitControl(clsComponent pClsComponent,
			ImageCache1 pimageCache, ViewGroup pCurrentView) {
		Log.d(TAG, "initView " + this.getClass().getName());
		if (pClsComponent != null) {
			mCurrentView = pCurrentView;
			moClsComponent = pClsComponent;

			mWidth = (int) Math.rint(moClsComponent.getComp_Width()
					/ SystemMethod.Scaling);
			mHeight = (int) Math.rint(moClsComponent.getComp_Height()
					/ SystemMethod.Scaling);
			int x = (int) Math.rint(moClsComponent.getComp_X()
					/ SystemMethod.Scaling);
			int y = (int) Math.rint(moClsComponent.getComp_Y()
					/ SystemMethod.Scaling);

			setTag(moClsComponent.getControlID());

			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
					mWidth, mHeight, x, y);
			setLayoutParams(params); // 设置自己的视图宽高

			mClickListener = new OptionalBtnClickListener(
					moClsComponent.getcolPageEvent(mContext));

			// 初始化OptionButton状态

			if (moClsComponent.getInitHighLight() == 1) {
				LoadImage(moClsComponent.getBackGroundImage(), mClickListener,
						pimageCache);
			} else {
				LoadImage(pClsComponent.getImgName(), mClickListener,
						pimageCache);
			}
			// Set after LoadImage, which does not read it; ChangePhoto later uses it to choose
			// between the two images.
			mButtonStatus = moClsComponent.getInitHighLight();
		}
	}

	private class OptionalBtnClickListener implements OnClickListener {

		private List<clsPageEvent> mocolPageEvents;

		// --常见一个類别专门负责处理事件
		public OptionalBtnClickListener(List<clsPageEvent> pocolPageEvents) {
			mocolPageEvents = pocolPageEvents;
		}

		@Override
		public void onClick(View v) {
			if (mButtonStatus == 0) {
				ButtonClick();
				// The events run after ButtonClick, so the group has already unselected the
				// sibling buttons when they execute.
				for (clsPageEvent oclsPageEvent : mocolPageEvents) {
					ProcessEventClass.ProcessEvent(mContext, oclsPageEvent,
							mCurrentView, false);
				}
			}
		}

	}

	private void ButtonClick() {
		if (mButtonStatus == 1) {
			mButtonStatus = 0;
		} else {
			mButtonStatus = 1;
		}
		ChangePhoto();
		mOptionGroup.onItemSelected(moClsComponent);
	}

	public void ButtonUnSelect() {
		mButtonStatus = 0;
		ChangePhoto();
	}

	/**
	 * Uses ChangeImage because LoadImage is skipped while a previous image is loading or loaded.
	 */
	private void ChangePhoto() {
		try {
			String FileName;
			if (mButtonStatus == 1) {
				FileName = moClsComponent.getBackGroundImage();
			} else {
				FileName = moClsComponent.getImgName();
			}

			ChangeImage(FileName, "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void DestroyControl() {
		Log.d(TAG, "Destroy");
		try {
			DestoryImageView();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void RecycleControl() {
		DestoryImageView();
	}

	@Override
	public void ReLoadControl() {
		// Reloads the last file path without going through the status check in LoadImage.
		RefreshView();
	}

}
