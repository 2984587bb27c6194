/*
 * Places a plain image with no click listener on a page from a component description. InitControl
 * converts the component's size and position into layout pixels, positions the view in an
 * AbsoluteLayout at those coordinates, and loads its image through the base class. DestroyControl
 * and RecycleControl both release the image through DestoryImageView, and ReLoadControl does
 * nothing.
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

public class NoPaperImageView extends NPBaseImageView implements IPageControl {
	private static final String TAG = "NoPaperImageView";

	private clsComponent moClsComponent; // 自分的组件类

	// ---自己的宽高值
	private int mWidth = 0;
	private int mHeight = 0;
	public int Comp_X;
	public int Comp_Y;

	@Override
	public void InitControl(clsComponent pComponent, ImageCache1 pimageCache,
			ViewGroup pCurrentView) {

		// Each value is the design value divided by SystemMethod.Scaling and rounded with
		// Math.rint, which rounds halves to even; for example, width 301 at scaling 1.5 gives
		// 200.67, which rounds to 201.
		moClsComponent = pComponent;

		// ---自身区域宽高
		mWidth = (int) Math.rint(moClsComponent.getComp_Width()
				/ SystemMethod.Scaling);
		mHeight = (int) Math.rint(moClsComponent.getComp_Height()
				/ SystemMethod.Scaling);
		Comp_X = (int) Math.rint(moClsComponent.getComp_X()
				/ SystemMethod.Scaling);
		Comp_Y = (int) Math.rint(moClsComponent.getComp_Y()
				/ SystemMethod.Scaling);

		setTag(moClsComponent.getControlID());

		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
				mWidth, mHeight, Comp_X, Comp_Y);

		setLayoutParams(params); // 设置自己的视图宽高
		LoadImage(pComponent.getImgName(),null,pimageCache);
	}

	@Override
	public void DestroyControl() {
		Log.v(TAG, "Destory");
		DestoryImageView();
	}

	@Override
	public void ReLoadControl() {
		
	}

	@Override
	public void RecycleControl() {
		DestoryImageView();
	}


	public NoPaperImageView(Context context) {
		super(context);
	}

	public NoPaperImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
