/*
 * On each click, passes every stored page event, in list order, to ProcessEventClass.ProcessEvent
 * together with the context and the current view; an empty list makes clicks do nothing.
 */
package com.valderia.nopaper.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valderia.nopaper.myclass.clsPageEvent;

import java.util.List;

public class UIBtnClickListener implements View.OnClickListener{

	private List<clsPageEvent> mocolPageEvents;
	private ViewGroup oCurrentView;
	private Context mContext;
	
	public UIBtnClickListener(List<clsPageEvent> pocolPageEvents,ViewGroup pCurrentView,Context pContext) {
		this.mocolPageEvents = pocolPageEvents;
		this.oCurrentView = pCurrentView;
		this.mContext = pContext;
	}
	
	@Override
	public void onClick(View v) {
		for(clsPageEvent oclsPageEvent : mocolPageEvents){
			ProcessEventClass.ProcessEvent(mContext, oclsPageEvent, oCurrentView, false);
		}
	}
}
