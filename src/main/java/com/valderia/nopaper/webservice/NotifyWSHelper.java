/*
 * Registers or unregisters this device's token with the memo-pad SOAP service, sending it as the
 * single pDeviceToken parameter.
 */
package com.valderia.nopaper.webservice;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NotifyWSHelper extends WebServerHelper {
	
	public NotifyWSHelper(Context context) {
		super(context);
	}
	
	public void RegAndroidDTToDataBase(String pDeviceToken){
		List<clsParameterList> oList = new ArrayList<clsParameterList>();
		oList.add(new clsParameterList("pDeviceToken",pDeviceToken));		
		// The reply is discarded, so callers get no sign of whether registration worked.
		InvokeMethod("http://memopad-service.example/wsMemoPad.asmx", "RegAndroidDTToDataBase", oList);
	}
	
	public void UnRegAndroidDTToDataBase(String pDeviceToken){
		List<clsParameterList> oList = new ArrayList<clsParameterList>();
		oList.add(new clsParameterList("pDeviceToken",pDeviceToken));		
		InvokeMethod("http://memopad-service.example/wsMemoPad.asmx", "UnRegAndroidDTToDataBase", oList);
	}
}
