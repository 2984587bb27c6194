/*
 * Wraps three lottery calls on the memo-pad SOAP service. One reads the current lottery into a
 * clsLottery, and the other two return the service's integer result for a user. Each method sends
 * its parameters through the inherited InvokeMethod. It falls back to null or -1 when there is no
 * reply or the reply cannot be read.
 */
package com.valderia.nopaper.webservice;

import android.content.Context;
import android.util.Log;

import com.valderia.nopaper.myclass.clsLottery;
import com.valderia.nopaper.utils.SystemMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * 抽奖;
 * 
 * */
public class LotteryWSHelper extends WebServerHelper{

	public LotteryWSHelper(Context context) {
		super(context);
	}
	
	/**
	 * 获取当前抽奖;
	 */
	public clsLottery getCurrentLottery(){
		clsLottery oClsLottery = null;		
		List<clsParameterList> oList = new ArrayList<clsParameterList>();
		// The device type is sent as the fixed text "2".
		oList.add(new clsParameterList("pDeviceType","2"));
		SoapObject response = InvokeMethod("http://memopad-service.example/wsMemoPad.asmx", "getCurrentLotteryByDeviceType", oList);
		if (response != null){
			try {
				// The lottery sits at property 0, then 1, then 0, then 0. Any missing index or
				// non-SoapObject value throws and is turned into a null return by the catch below.
				response = (SoapObject)response.getProperty(0);
				response = (SoapObject)response.getProperty(1);
				response = (SoapObject)response.getProperty(0);
				if (response != null){
					response = (SoapObject)response.getProperty(0);
					if (response.getPropertyCount() != 0)
						oClsLottery = new clsLottery(response);
					Log.d("", response.toString());
				}
			} catch (Exception e) {
				oClsLottery = null;
			}	
		}
		return oClsLottery;
	}

	/**
	 * 
	 * 通过UserID检查用户是否能抽奖;
	 * 
	 * @param pUserID
	 */
	public int checkUserCanJoinLottery(String pUserID) {
		// -1 is returned when the call gives no reply or its result is not an integer.
		int oResult = -1;
		List<clsParameterList> oList = new ArrayList<clsParameterList>();
		oList.add(new clsParameterList("pUserID", pUserID));
		SoapObject response = InvokeMethod("http://memopad-service.example/wsMemoPad.asmx",
				"CheckUserCanJoinLottery", oList);
		if (response != null) {
			try {
				// Integer.valueOf throws NumberFormatException on a missing or non-numeric value,
				// and the catch keeps -1.
				oResult = Integer.valueOf(SystemMethod.GetValue(response,
						"CheckUserCanJoinLotteryResult"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return oResult;
	}
	
	/**
	 * 
	 * 通过UserID、LotteryID参加抽奖
	 * @param pUserID
	 * @param pLotteryID
	 */
	public int joinLottery(String pUserID,String pLotteryID){
		// Same fallback as checkUserCanJoinLottery: -1 unless JoinLotteryResult parses as an
		// integer.
		int oResult = -1;
		List<clsParameterList> oList = new ArrayList<clsParameterList>();
		oList.add(new clsParameterList("pUserID", pUserID));
		oList.add(new clsParameterList("pLotteryID", pLotteryID));
		SoapObject response = InvokeMethod("http://memopad-service.example/wsMemoPad.asmx", "JoinLottery", oList);
		if (response != null) {
			try {
				oResult = Integer.valueOf(SystemMethod.GetValue(response,
						"JoinLotteryResult"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return oResult;
	}	
}
