/*
 * Shows one full-screen image for the about screen. onCreateView inflates the layout and keeps its
 * ImageView, onStart reports the view to Google Analytics and loads the drawable, and onStop
 * clears it again, so the image is held only between onStart and onStop.
 */
package com.valderia.nopaper.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.analytics.tracking.android.EasyTracker;
import com.valderia.nopaper.R;

public class AboutUsFragment extends Fragment {

	public static final String TAG = "AboutUsFragment";
	private ImageView imgBg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}
	
	@Override
	public void onStop() {
		Log.v(TAG, "onStop");
		super.onStop();
		// This relies on onCreateView having set imgBg first; resource id 0 leaves the ImageView
		// with no drawable instead of loading one.
		imgBg.setImageResource(0);
	}
	
	@Override
	public void onStart() {
		Log.v(TAG, "onStart");
		super.onStart();
		EasyTracker.getInstance().setContext(getActivity()); 
		EasyTracker.getTracker().sendView("About us");
		
		imgBg.setImageResource(R.drawable.about_us);
		System.gc();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_about, container, false);
		imgBg = (ImageView)v.findViewById(R.id.imgBg);
		return v;
	}
}
