package com.valderia.nopaper.control.imgscroll;

import android.content.Context;

/**
 * Album of images stacked one under another, moved one image at a time.
 */
public class VerticalScrollLayout extends HorizontalScrollLayout {

	public VerticalScrollLayout(Context context) {
		super(context, true);
	}
}
