/*
 * Hosts a scroller of images for one page component. InitControl places the view from the
 * component's size and position and picks a horizontal or vertical scroll layout. It fills that
 * layout with the component's comma-separated image names, then adds an optional page indicator or
 * turns scrolling off, based on the component's properties. ScrollNext and ScrollPrev move the
 * scroller and are driven by page events. InitControl must run first, because the scroller exists
 * only after it, and DestroyControl releases the scroller.
 */
package com.valderia.nopaper.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.valderia.nopaper.control.imgscroll.HorizontalScrollLayout;
import com.valderia.nopaper.control.imgscroll.IScrollLayout;
import com.valderia.nopaper.control.imgscroll.ImageScrolllControlView;
import com.valderia.nopaper.control.imgscroll.VerticalScrollLayout;
import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.myclass.clsProperties;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScrollAlbumView extends RelativeLayout implements IPageControl {
	private static final String TAG = "ScrollAlbumView";
	private clsComponent moClsComponent;
	private ImageCache1 imageCache;
	private IScrollLayout mScrollView;
	private ImageScrolllControlView mHControl;
	private Context mContext;
	/**
	 * Set from the ScrollDisabled property; when it is true, no touch listener is attached.
	 */
	boolean mScrollDisabled = false;
	private int mWidth;
	private int mHeight;

	public ScrollAlbumView(Context context) {
		this(context, null);
	}

	public ScrollAlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void ScrollNext() {
		// Moves only while the current index is below the last one; at the last image the call
		// does nothing.
		if (mScrollView.getCurOfIndex() < mScrollView.getViewsQty() - 1) {
			mScrollView.snapToScreen(2);
		}
	}

	public void ScrollPrev() {
		// At index 0 the call does nothing.
		if (mScrollView.getCurOfIndex() > 0) {
			mScrollView.snapToScreen(0);
		}
	}

	/**
	 * No IMAGE控件控件 实现画面
	 *
	 * @param pComponent 控件属性
	 * @param pimageCache 图片缓存
	 * @param pCurrentView PageView
	 */
	@Override
	public void InitControl(clsComponent pComponent,
			ImageCache1 pimageCache,ViewGroup pCurrentView) {
		Log.d(TAG, "initView " + getClass().getName());
		if(pComponent==null)
			return;
		//所有对象集中在此ＩＭＣＡＣＨＥＣＬＡＳＳ中
		imageCache=pimageCache;
		// 得到数据
		moClsComponent = pComponent;

		// 得到数据
		mWidth = (int) Math.rint(moClsComponent.getComp_Width()
				/ SystemMethod.Scaling);
		// Each value is divided by Scaling and rounded with Math.rint, which rounds halves to
		// even. For example, 301 with Scaling 2 gives 150.5 and then 150.
		mHeight = (int) Math.rint(moClsComponent.getComp_Height()
				/ SystemMethod.Scaling);
		int x = (int) Math.rint(moClsComponent.getComp_X()
				/ SystemMethod.Scaling);
		int y = (int) Math.rint(moClsComponent.getComp_Y()
				/ SystemMethod.Scaling);
		// 把自定义ＩＤ赋给控件
		setTag(moClsComponent.getControlID());
		// ----设置控件显示
		AbsoluteLayout.LayoutParams oLayoutParams = new AbsoluteLayout.LayoutParams(
				mWidth, mHeight, x, y);
		this.setLayoutParams(oLayoutParams);

		//------
		this.setFadingEdgeLength(0);
		// 初始数据
		String[] imgs = moClsComponent.getImgName().split(",");
		// The names are wrapped in an ArrayList so the list can be modified. An empty image-name
		// string yields one empty entry.
		List<String> ocolImages = new ArrayList<String>(
				Arrays.asList(imgs));
		//判断DataValue，如果为空，那么显示横排，其他显示竖排
		if (pComponent.getDataValue().equals("")) {
			mScrollView = new HorizontalScrollLayout(mContext);
		} else {
			mScrollView = new VerticalScrollLayout(mContext);
		}

		mScrollView.setViews(ocolImages,0,imageCache);
		// The scroller fills this view.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView((View) mScrollView, params);
		List<clsProperties> ocolProperties = moClsComponent
				.getcolComponentProperties(mContext);

		// Properties are checked in turn. PageControl adds an indicator bound to the scroller, and
		// ScrollDisabled with the value Yes turns scrolling off.
		if (ocolProperties != null && ocolProperties.size() != 0) {
			for (clsProperties oclsProperties : ocolProperties) {
				if (oclsProperties != null
						&& oclsProperties.getPropertyName().equals(
								"PageControl")) {
					mHControl = new ImageScrolllControlView(this.mContext);
					mHControl.initLayout(mScrollView,
							oclsProperties.getPropertyValue());
					addView(mHControl);
				} else if (oclsProperties != null
						&& oclsProperties.getPropertyName().equals(
								"ScrollDisabled")
						&& oclsProperties.getPropertyValue().equals("Yes")) {
					mScrollDisabled = true;
					mScrollView.setScrollDisabled();
				}
			}
		}
		if (!mScrollDisabled) {
			mScrollView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// 按下时禁止父窗口拦截滑动事件
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// 将滑动事件传递给父窗口处理
						v.getParent().requestDisallowInterceptTouchEvent(false);

					}
					// Returning false means the listener never consumes the event, so the scroller
					// still handles the swipe while the parent is kept from intercepting it.
					return false;
				}
			});
		}
	}

	public void RecycleControl(){
		//空实现，接口实现需要
	}

	@Override
	public void DestroyControl() {
		Log.d(TAG, "Destroy");
		// Any exception during teardown is swallowed, such as mScrollView still being null when
		// InitControl never ran.
		try {
			mScrollView.viewsDestroy();
			mScrollView = null;
			// The indicator exists only when the component has a PageControl property.
			if (mHControl != null) {
				mHControl.destroy();
				mHControl.destroyDrawingCache();
			}
			mHControl = null;
			removeAllViews();
		} catch (Exception e) {

		}
	}

	@Override
	public void ReLoadControl() {
		//空实现，接口实现需要

	}


}
