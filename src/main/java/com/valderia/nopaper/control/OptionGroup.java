/*
 * Builds a set of mutually exclusive OptionButtons from a component's sub-components and keeps
 * only one of them selected. InitControl creates, initialises and adds one button per child, and
 * stores each button on its component with setPageControl. It then runs the page events of the
 * child that starts highlighted. onItemSelected and DestroyControl reach the buttons again through
 * those components.
 */
package com.valderia.nopaper.control;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.utils.ImageCache1;

import java.util.List;

public class OptionGroup implements IPageControl {
	private final String TAG = "OptionGroup";
	private clsComponent moclsComponent;
	private ImageCache1 imageCache;
	private Context mContext;
	private  ViewGroup mCurrentView;
	

	
	public OptionGroup(Context context) {
		this.mContext =context;
	}




	@Override
	public void InitControl(clsComponent pComponent, ImageCache1 pimageCache,
			ViewGroup pCurrentView) {
		moclsComponent = pComponent;
		imageCache=pimageCache;
		mCurrentView=pCurrentView;

		// 子组件的集合
		List<clsComponent> ocolComponents = moclsComponent.getcolSubComponents(mContext);
		OptionButton oOptionButton;
		
		clsComponent oselcClsComponent=null;
		
		// 遍历creatView
		for (clsComponent oclsComponent : ocolComponents) {
			oOptionButton = new OptionButton(mContext, this);
			oOptionButton.InitControl(oclsComponent, imageCache, mCurrentView);
			oclsComponent.setPageControl(oOptionButton);
			pCurrentView.addView(oOptionButton);
			
			// If several children start highlighted, only the last one in the list has its events
			// run.
			if (oclsComponent.getInitHighLight()==1)
			{
				oselcClsComponent=oclsComponent;
			}
		}

		if (oselcClsComponent!=null)
		{
			ProcessEventClass.ProcessEvent(mContext, oselcClsComponent.getcolPageEvent(mContext), mCurrentView);
		}
	}


	public void onItemSelected(clsComponent poSelComponent) {
		List<clsComponent> ocolComponents = moclsComponent
				.getcolSubComponents(mContext);

		OptionButton oItem;
		//接受子控件（选项卡）集合
		for (clsComponent oclsComponent : ocolComponents) {
			// Every other child's button is reset; the cast relies on InitControl having stored an
			// OptionButton on each component.
			if (!oclsComponent.equals(poSelComponent)) {
				oItem = (OptionButton) oclsComponent.getPageControl();
				oItem.ButtonUnSelect();
			}
		}
	}



	@Override
	public void DestroyControl() {
		Log.d(TAG, "Destroy");

		List<clsComponent> ocolComponents = moclsComponent.getcolSubComponents(mContext);
		for (clsComponent oclsComponent : ocolComponents) {
			oclsComponent.getPageControl().DestroyControl();
		}
	}

	@Override
	public void RecycleControl() {
		
	}


	@Override
	public void ReLoadControl() {
		
	}
	
}
