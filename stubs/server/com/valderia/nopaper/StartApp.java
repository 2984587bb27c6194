/*
 * Starts the app as its launcher would, under Robolectric, against the replacement server, and
 * prints what each screen shows. Run it with the README's start command.
 */
package com.valderia.nopaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.nopaper.server.MemoPadServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		MemoPadServer.start();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		System.out.println("== LoadingActivity (splash)");
		Wait.until(() -> loading.isFinishing());
		NavActivity nav = Robolectric.buildActivity(NavActivity.class, shadowOf(loading).getNextStartedActivity())
				.setup().get();
		GridView grid = (GridView) nav.findViewById(R.id.gridview);
		Wait.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		show(nav, "NavActivity, Issues tab");
		nav.findViewById(R.id.btnModule2).performClick();
		Wait.until(() -> true);
		show(nav, "NavActivity, About us tab");
		nav.findViewById(R.id.btnModule3).performClick();
		Wait.until(() -> true);
		show(nav, "NavActivity, User tab");
		nav.findViewById(R.id.btnModule4).performClick();
		Wait.until(() -> nav.findViewById(R.id.imgLottery) != null
				&& ((ImageView) nav.findViewById(R.id.imgLottery)).getDrawable() != null);
		show(nav, "NavActivity, Lucky draw tab");
	}

	private static void show(Activity activity, String title) {
		System.out.println("== " + title);
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			System.out.println(indent + "Image: " + (id > 0 ? view.getResources().getResourceEntryName(id) : "downloaded picture"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
