/*
 * A tappable panel that slides its image between two spots on an absolute layout: the component's
 * own position and the content offset position. InitControl sizes and places the panel and adds a
 * NoPaperImageView child. startShowAnimation slides it from the component position to the content
 * position, and a click runs startHideAnimation to slide it back and hide it. The shared mShowType
 * field orders these calls: show only starts from 0, hide only from 1, and both set it to -1 while
 * moving, so taps during an animation are ignored.
 */
package com.valderia.nopaper.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.utils.ImageCache1;
import com.valderia.nopaper.utils.SystemMethod;

public class ScrollLabel extends FrameLayout implements IPageControl {
public final String TAG = "ScrollLabel";

	/**
	 * Duration in milliseconds of both slide animations.
	 */
	private final int AnimationTime = 250;
	private NoPaperImageView moImageLabel;
	private Context moContext;
	private int moWidth = 0;
	private int moHeight = 0;
	/**
	 * Component position, scaled the same way as the width and height; the label rests here when
	 * hidden.
	 */
	private int moComp_X, moComp_Y;
	/**
	 * Target position when shown: the content offset divided by SystemMethod.Scaling.
	 */
	private int moContent_PosX, moContent_PosY;
	
	private clsComponent moClsComponent;
	
	private ImageCache1 mImageCache;
	
	private ViewGroup mCurrentView;

	public ScrollLabel(Context context,  AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		moContext = context;
	}

	public ScrollLabel(Context context) {
		this(context, null);
	}

	public ScrollLabel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	public void InitControl(clsComponent oclsCmp,ImageCache1 imageCache,ViewGroup currentView) {
		if (oclsCmp != null) {
			moWidth = SystemMethod.getScaledValue(oclsCmp.getComp_Width());
			moHeight = SystemMethod.getScaledValue(oclsCmp.getComp_Height());
			moComp_X = SystemMethod.getScaledValue(oclsCmp.getComp_X());
			moComp_Y = SystemMethod.getScaledValue(oclsCmp.getComp_Y());

			// Math.rint rounds to the nearest int, and a tie such as 2.5 goes to the even value 2.
			moContent_PosX = (int) Math.rint(oclsCmp.getContentOffsetX() / SystemMethod.Scaling);
			moContent_PosY = (int) Math.rint(oclsCmp.getContentOffsetY() / SystemMethod.Scaling);

			setTag(oclsCmp.getControlID());

			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
					moWidth, moHeight, moComp_X, moComp_Y);
			setLayoutParams(layoutParams);

			OnClickListener mClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This only has an effect once the show animation has finished, because
					// startHideAnimation checks mShowType == 1.
					startHideAnimation((ScrollLabel)v);
				}
			};
			setOnClickListener(mClickListener);

			moClsComponent = oclsCmp;
			mImageCache = imageCache;
			mCurrentView = currentView;
			moImageLabel = new NoPaperImageView(moContext);
			moImageLabel.setAsyn(false);
			moImageLabel.InitControl(oclsCmp,imageCache,currentView);
			addView(moImageLabel);
		}
	}

	public void destroy() {
		try {
			moImageLabel.DestroyControl();
			removeAllViews();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void DestroyControl() {
		Log.d(TAG,"Destroy");
		try{
			if(moImageLabel != null)
				moImageLabel.DestroyControl();
			removeAllViews();
		}catch(Exception e){
			
		}
	}
	
	@Override
	public void RecycleControl() {
		
	}
	
	@Override
	public void ReLoadControl() {
		
	}
	
	/**
	 * show animation
	 */
	public void startShowAnimation() {
		// Recreates the image child if it does not exist, using the component, cache and parent
		// view saved by InitControl, so InitControl must have run with a component first.
		if (moImageLabel == null) {
			moImageLabel = new NoPaperImageView(moContext);
			moImageLabel.setAsyn(false);
			moImageLabel.InitControl(moClsComponent,mImageCache,mCurrentView);
			addView(moImageLabel);
		}
		// ABSOLUTE deltas move the label by the pixel difference: with component X 100 and content
		// X 300 it slides 200 pixels right, and the same holds vertically.
		TranslateAnimation translateTopAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, moContent_PosX
						- moComp_X, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				moContent_PosY - moComp_Y);
		translateTopAnimation.setDuration(AnimationTime);
		translateTopAnimation
				.setAnimationListener(new ShowAnimationListener(this));

		// Only starts from the resting hidden state; otherwise the animation built above is
		// discarded.
		if (mShowType == 0) {
			// Hide leaves the view GONE, so it must be made visible again before animating.
			this.setVisibility(View.VISIBLE);
			this.bringToFront();
			this.startAnimation(translateTopAnimation);
		}
	}


	public void startHideAnimation(final ScrollLabel view) {
		// Exact reverse of the show slide: going from content X 300 back to component X 100 gives
		// a delta of -200.
		TranslateAnimation translateTopAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, moComp_X
						- moContent_PosX, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, moComp_Y - moContent_PosY);
		translateTopAnimation.setDuration(AnimationTime);
		translateTopAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mShowType = -1;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A TranslateAnimation moves only the drawing, not the layout. So when it ends,
				// the view is cleared and laid out at the component position, both directly and
				// through new layout params, so a later layout pass keeps it there.
				view.clearAnimation();
				mShowType = 0;
				view.layout(moComp_X, moComp_Y, moComp_X + moWidth, moComp_Y
						+ moHeight);
				AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
						moWidth, moHeight, moComp_X, moComp_Y);
				view.setLayoutParams(layoutParams);
				view.setVisibility(View.GONE);
			}
		});

		if (mShowType == 1) {
			view.bringToFront();
			view.startAnimation(translateTopAnimation);
		}
	}

	/**
	 * Completes the show slide: at the start it marks the label as moving, and at the end it pins
	 * the label at the content position and sets mShowType to 1 so a click can hide it.
	 */
	class ShowAnimationListener implements Animation.AnimationListener {
		private ScrollLabel oScrollLabel;

		public ShowAnimationListener(ScrollLabel view) {
			oScrollLabel = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			mShowType = -1;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			oScrollLabel.clearAnimation();
			mShowType = 1;
			oScrollLabel.layout(moContent_PosX, moContent_PosY, moContent_PosX
					+ moWidth, moContent_PosY + moHeight);
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
					moWidth, moHeight, moContent_PosX, moContent_PosY);
			oScrollLabel.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Slide state: 0 rests at the component position (at start and after hide), -1 is animating, 1
	 * rests at the content position.
	 */
	private int mShowType = 0;

}
