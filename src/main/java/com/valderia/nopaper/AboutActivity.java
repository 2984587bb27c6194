package com.valderia.nopaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * The About screen of the NavigationView tab bar; it shows the same picture as AboutUsFragment.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((ImageView) findViewById(R.id.imgBg)).setImageResource(R.drawable.about_us);
	}
}
