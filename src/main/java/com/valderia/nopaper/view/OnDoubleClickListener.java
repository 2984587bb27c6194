/*
 * Callback that receives the view on which a double click occurred.
 */
package com.valderia.nopaper.view;

import android.view.View;

public interface OnDoubleClickListener {
	void OnDoubleClick(View view);
}
