/*
 * A row of three image buttons: two switch the app language and one requests a refresh. Their size
 * and margins come from base values scaled by SystemMethod at construction. setLanguageType
 * changes the locale in the app's Resources and disables the button for the language now in use.
 * Clicks reach the OnItemClickListener only after setItemClickable(true), and a listener must be
 * set by then.
 */
package com.valderia.nopaper.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valderia.nopaper.R;
import com.valderia.nopaper.utils.SystemMethod;

import java.util.Locale;

public class CombinationBtn extends LinearLayout {

	private Context mContext;
	private ImageView imageS, imageT, imgRefresh;
	/**
	 * These are unscaled sizes, read only in the constructor; changing them later has no effect on
	 * the images.
	 */
	private int baseWidth = 46, baseHeight = 50, baseMargin = 15;
	private OnItemClickListener mClickListener;
	/**
	 * Starts false, so all clicks are ignored until setItemClickable(true) is called.
	 */
	private boolean mItemClickable;

	public interface OnItemClickListener {
		public void onClickTraditionalBtn();

		public void onClickSimplifiedBtn();

		public void onClickRefreshBtn();
	}

	public CombinationBtn(Context context) {
		this(context, null);
	}

	public CombinationBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(R.layout.view_combination_btn, this);
		imageS = (ImageView) findViewById(R.id.imageS);
		imageT = (ImageView) findViewById(R.id.imageT);
		imgRefresh = (ImageView) findViewById(R.id.imgRefresh);

		// All three images share one LayoutParams, so they get the same size and the same margins:
		// none on the left, and the scaled margin on the top, right and bottom.
		LayoutParams opParams = new LayoutParams(SystemMethod.getScaledValue(baseWidth), SystemMethod.getScaledValue(baseHeight));
		int margin = SystemMethod.getScaledValue(baseMargin);
		opParams.setMargins(0, margin, margin, margin);
		imageS.setLayoutParams(opParams);
		imageT.setLayoutParams(opParams);
		imgRefresh.setLayoutParams(opParams);

		imageS.setOnClickListener(clickListener);
		imageT.setOnClickListener(clickListener);
		imgRefresh.setOnClickListener(clickListener);

		// The view starts in language "1", with imageT disabled and imageS enabled.
		setLanguageType("1");
	}

	/**
	 * Only "1" (Locale.US, imageT disabled) and "2" (Locale.SIMPLIFIED_CHINESE, imageS disabled)
	 * change anything. Any other value keeps the locale and button states but still reapplies the
	 * configuration.
	 */
	public void setLanguageType(String languageType) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();

		// 語言選定(1:英文 2:簡體)
		if (languageType.equals("1")) {
			config.locale = Locale.US;
			imageT.setEnabled(false);
			imageS.setEnabled(true);
		} else if (languageType.equals("2")) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
			imageS.setEnabled(false);
			imageT.setEnabled(true);
		}

		DisplayMetrics dm = resources.getDisplayMetrics();
		// Strings loaded after this call use the new locale. Text already on screen stays as it is
		// until something loads it again.
		resources.updateConfiguration(config, dm);
	}

	/**
	 * 設定語系切換之監聽器
	 * 
	 */
	public void setOnClickListener(OnItemClickListener pListener) {
		// This overload takes an OnItemClickListener, so it does not replace the View click
		// listener already set on the images.
		mClickListener = pListener;
	}

	/**
	 * 設定語系切換元素是否可用
	 * 
	 */
	public void setItemClickable(boolean b) {
		mItemClickable = b;
	}

	/**
	 * 設定語系切換元素資源配置
	 * 
	 */
	public void setImageResource(boolean b) {
		// Passing false sets resource 0, which clears all three icons; true restores the
		// drawables.
		if (b) {
			imageS.setImageResource(R.drawable.btn_s);
			imageT.setImageResource(R.drawable.btn_t);
			imgRefresh.setImageResource(R.drawable.btn_refresh);
		} else {
			imageS.setImageResource(0);
			imageT.setImageResource(0);
			imgRefresh.setImageResource(0);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// mClickListener is called without a null check, so a listener must be set before
			// clicks are enabled.
			if (mItemClickable) {
				switch (v.getId()) {
				case R.id.imageS:
					mClickListener.onClickSimplifiedBtn();
					break;
				case R.id.imageT:
					mClickListener.onClickTraditionalBtn();
					break;
				case R.id.imgRefresh:
					mClickListener.onClickRefreshBtn();
					break;
				}
			}
		}
	};
}
