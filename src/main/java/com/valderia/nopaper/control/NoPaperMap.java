/*
 * Shows a centered dialog holding a Google map, moved to one position with a single titled marker
 * and a close button. newInstance stores the position, title and snippet in the arguments, and
 * onCreate reads them back. onCreateView sizes the dialog, sets up the map fragment from
 * R.layout.map and sizes the close button. If no map object is available, the dialog dismisses
 * itself. onDismiss removes the map fragment again.
 */
package com.valderia.nopaper.control;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valderia.nopaper.R;
import com.valderia.nopaper.utils.SystemMethod;

public class NoPaperMap extends DialogFragment{
	
	private LatLng mPosition;
	private String mTitle = "";
	private String mSnippet = "";
	private MapFragment oMapFragment;
	
	private ImageButton imgClose;
	
	/**
	 * The arguments go through setArguments, so a fragment that the system recreates has them too.
	 */
	public static NoPaperMap newInstance(LatLng position, String title, String snippet){
		NoPaperMap frag = new NoPaperMap();
		Bundle args = new Bundle();
		args.putDouble("Latitude", position.latitude);
		args.putDouble("Longitude", position.longitude);
		args.putString("Title", title);
		args.putString("Snippet", snippet);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the bundle written by newInstance; an instance created without arguments gets
		// null here.
		Bundle args = getArguments();
		mPosition = new LatLng(args.getDouble("Latitude"), args.getDouble("Longitude"));
		mTitle = args.getString("Title");
		mSnippet = args.getString("Snippet");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Touches outside the dialog do not close it; the close button dismisses it.
		getDialog().setCanceledOnTouchOutside(false);// 外布屏蔽
		
		View v= inflater.inflate(R.layout.map, container, false);
		getDialog().getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams p = getDialog().getWindow().getAttributes();
		// The dialog size is a 640 by 800 design size passed through SystemMethod.getScaledValue.
		p.height = SystemMethod.getScaledValue(800);
		p.width = SystemMethod.getScaledValue(640);
		getDialog().getWindow().setAttributes(p);		
		
		// The map fragment comes from the layout just inflated and is looked up in the same
		// manager that onDismiss later removes it from.
		oMapFragment = (MapFragment)getFragmentManager().findFragmentById(R.id.map);
		GoogleMap oMap = oMapFragment.getMap();
		
		// getMap returns null when the map cannot be created; in that case the dialog is closed
		// instead of showing an empty map.
		if (oMap==null)
		{
			dismiss();
		}
		else
		{
			UiSettings settings = oMap.getUiSettings();
			settings.setAllGesturesEnabled(true);
			settings.setMyLocationButtonEnabled(true);
			settings.setCompassEnabled(false);
			
			// Zoom level 18 is close enough to show individual streets and buildings around the
			// position.
			oMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPosition, 18));
			
			MarkerOptions marker = new MarkerOptions().position(mPosition)
				    .title(mTitle)
				    .snippet(mSnippet).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker));

			// adding marker
			oMap.addMarker(marker);
			
			
		}
		// iH is the close button's scaled side length, and the map's bottom margin is iH plus 5
		// scaled units, which leaves room at the bottom for the button.
		int iH=SystemMethod.getScaledValue(37);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.findViewById(R.id.map).getLayoutParams();
		params.setMargins(0, 0, 0, iH+SystemMethod.getScaledValue(5));
		
		
		imgClose = (ImageButton)v.findViewById(R.id.imgClose);
		
		RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) imgClose.getLayoutParams();
		
		if (closeParams!=null)
		{
			closeParams.width=iH;
			closeParams.height=iH;
		}
		
		
		imgClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
			
		});
		
		return v;
	}
	
	/**
	 * The map fragment is removed from the activity's manager so R.layout.map can be inflated
	 * again the next time the dialog is shown. When the activity goes (turned or closed), the
	 * dialog is dismissed after this fragment has left it, and the manager keeps the map.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (getFragmentManager() == null)
			return;
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.remove(oMapFragment);
		
		// commitAllowingStateLoss allows the removal after the activity has saved its state, where
		// commit would throw IllegalStateException.
		ft.commitAllowingStateLoss();
	}


}
