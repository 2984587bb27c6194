/*
 * Sends user account requests to the memo-pad SOAP service: lookup, register, login, profile
 * update, social binding and password reset. Each method builds a named parameter list, calls the
 * inherited InvokeMethod and reads an integer result named after the method. Lookup, register,
 * login and profile update also copy the returned user into local storage through
 * UserKeeper.keepUser, so the locally kept user follows the server's copy after those calls.
 */
package com.valderia.nopaper.webservice;

import android.content.Context;

import com.valderia.nopaper.myclass.clsUser;
import com.valderia.nopaper.utils.SystemMethod;
import com.valderia.nopaper.utils.UserKeeper;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class UserWSHelper extends WebServerHelper{

	public UserWSHelper(Context context) {
		super(context);
	}
	
	/**
	 * 获取user;
	 * 
	 * @param pEmail
	 */
	public clsUser getUser(String pEmail){
		// Returns null when there is no reply, when any level is empty or when the reply's shape
		// does not match.
		clsUser oUser = null;
		List<clsParameterList> oList = new ArrayList<clsParameterList>();
		oList.add(new clsParameterList("pEmail",pEmail));		
		SoapObject response = InvokeMethod("http://memopad-service.example/wsMemoPad.asmx", "GetUser", oList);
		if (response != null){
			try {
				// The user record sits at property 0, then 1, then 0, then 0.
				response = (SoapObject)(response.getProperty(0));
				response = (SoapObject)(response.getProperty(1));
				response = (SoapObject)(response.getProperty(0));
				if (response.getPropertyCount() == 0)
					return null;
				response = (SoapObject)(response.getProperty(0));
				if (response.getPropertyCount() != 0)
					oUser = new clsUser(response);	
				// The user is kept locally only when its user ID equals the email that was asked
				// for.
				if (oUser != null && oUser.getUserID().equals(pEmail))
					UserKeeper.keepUser(mcontext, oUser);
			} catch (Exception e) {
				oUser = null;
			}				
		}
		return oUser;
	}
	
	/**
	 * 
	 * 用户注册；
	 * @param pUser
	 * @return 1:成功;
	 */
	public int register(clsUser pUser){
		// -1 stays only when there is no reply. Unlike getUser, a missing or non-numeric
		// RegisterResult throws out of this method.
		int oResult = -1;
		List<clsParameterList> oList = new ArrayList<clsParameterList>();
		oList.add(new clsParameterList("pEmail",pUser.getUserID()));
		oList.add(new clsParameterList("pUserName",pUser.getUserName()));
		oList.add(new clsParameterList("pPassword",pUser.getPassword()));
		oList.add(new clsParameterList("pFacebook",pUser.getFacebook()));
		oList.add(new clsParameterList("pWeibo",pUser.getWeibo()));
		oList.add(new clsParameterList("pTwitter",pUser.getTwitter()));
		oList.add(new clsParameterList("pFirstName",pUser.getFirstName()));
		oList.add(new clsParameterList("pLastName",pUser.getLastName()));
		oList.add(new clsParameterList("pGender",pUser.getGender()));
		oList.add(new clsParameterList("pBirthday",pUser.getBirthday()));
		oList.add(new clsParameterList("pCountry",pUser.getCountry()));
		oList.add(new clsParameterList("pProvince",pUser.getProvince()));
		oList.add(new clsParameterList("pCity",pUser.getCity()));
		oList.add(new clsParameterList("pAddress",pUser.getAddress()));
		oList.add(new clsParameterList("pIndustry",pUser.getIndustry()));
		oList.add(new clsParameterList("pDuty",pUser.getDuty()));
		oList.add(new clsParameterList("pTel",pUser.getTel()));		
		SoapObject response = InvokeMethod("http://memopad-service.example/wsMemoPad.asmx", "Register", oList);
		if (response != null){
			oResult = Integer.valueOf(SystemMethod.GetValue(response, "RegisterResult"));
			if (oResult == 1){
				// On result 1 the user is read from property 1 of the reply. parse then goes three
				// more levels down, and whatever it returns, null included, is handed to keepUser.
				UserKeeper.keepUser(mcontext, this.parse((SoapObject)(response.getProperty(1))));
			}
		}
		return oResult;
	}
	
	/**
	 * 
	 * 用户登录；
	 * @param pType 类型;
	 * @param pEmail 邮箱地址;
	 * @param pPassword 密码;
	 * @param pFacebook Facebook标识符;
	 * @param pWeibo 微博标识符;
	 * @param pTwitter 推特标识符;
	 */
	public int login(String pType,String pEmail,String pPassword,String pFacebook,String pWeibo,String pTwitter){
		int oResult = -1;
		List<clsParameterList> oList = new ArrayList<clsParameterList>();
		oList.add(new clsParameterList("pType",pType));
		oList.add(new clsParameterList("pEmail",pEmail));
		oList.add(new clsParameterList("pPassword",pPassword));
		oList.add(new clsParameterList("pFacebook",pFacebook));
		oList.add(new clsParameterList("pWeibo",pWeibo));
		oList.add(new clsParameterList("pTwitter",pTwitter));
		// pTable is always sent as an empty string.
		oList.add(new clsParameterList("pTable",""));
		SoapObject response = InvokeMethod("http://memopad-service.example/wsMemoPad.asmx", "Login", oList);
		if (response != null){
			// Same reading as register: only a result of 1 updates the kept user. Any other number
			// is just returned.
			oResult = Integer.valueOf(SystemMethod.GetValue(response, "LoginResult"));
			if (oResult == 1){
				UserKeeper.keepUser(mcontext, this.parse((SoapObject)(response.getProperty(1))));
			}
		}
		return oResult;
	}

	/**
	 * Starting from property 1 of a reply, it reads property 1, then 0, then 0. It returns null
	 * for a null input, an empty level or any exception.
	 */
	private clsUser parse(SoapObject soapObject){
		clsUser oUser = null;
		if (soapObject != null){
			try {	
				soapObject = (SoapObject)(soapObject.getProperty(1));
				if (soapObject.getPropertyCount() == 0)
					return null;				
				soapObject = (SoapObject)(soapObject.getProperty(0));
				if (soapObject.getPropertyCount() == 0)
					return null;
				soapObject = (SoapObject)(soapObject.getProperty(0));
				if (soapObject.getPropertyCount() != 0)
					oUser = new clsUser(soapObject);				
			} catch (Exception e) {
				e.printStackTrace();
				oUser = null;
			}			
		}
		return oUser;
	}
	
	
	/**
	 * Sends the profile fields including the card ID under pChokCardID, with pTable empty. On
	 * result 1 it replaces the kept user with the server's copy.
	 */
	public int setUser(clsUser pUser){
		int oResult = -1;
		List<clsParameterList> oList = new ArrayList<clsParameterList>();
		oList.add(new clsParameterList("pEmail",pUser.getUserID()));
		oList.add(new clsParameterList("pUserName",pUser.getUserName()));
		oList.add(new clsParameterList("pChokCardID",pUser.getVIPCardID()));
		oList.add(new clsParameterList("pPassword",pUser.getPassword()));		
		oList.add(new clsParameterList("pFirstName",pUser.getFirstName()));
		oList.add(new clsParameterList("pLastName",pUser.getLastName()));
		oList.add(new clsParameterList("pGender",pUser.getGender()));
		oList.add(new clsParameterList("pBirthday",pUser.getBirthday()));
		oList.add(new clsParameterList("pCountry",pUser.getCountry()));
		oList.add(new clsParameterList("pProvince",pUser.getProvince()));
		oList.add(new clsParameterList("pCity",pUser.getCity()));
		oList.add(new clsParameterList("pIndustry",pUser.getIndustry()));
		oList.add(new clsParameterList("pDuty",pUser.getDuty()));
		oList.add(new clsParameterList("pTel",pUser.getTel()));
		oList.add(new clsParameterList("pAddress",pUser.getAddress()));
		oList.add(new clsParameterList("pTable",""));
		SoapObject response = InvokeMethod("http://memopad-service.example/wsMemoPad.asmx", "SetUser", oList);
		if (response != null){
			oResult = Integer.valueOf(SystemMethod.GetValue(response, "SetUserResult"));
			if (oResult == 1){
				UserKeeper.keepUser(mcontext, this.parse((SoapObject)(response.getProperty(1))));
			}
		}
		return oResult;
	}
	
	/**
	 * Returns BindSocialResult as an integer, or -1 when there is no reply. A non-numeric result
	 * throws to the caller.
	 */
	public int bindSocial(String pEmail,String pFacebook,String pWeibo,String pTwitter){
		int oResult = -1;
		List<clsParameterList> oList = new ArrayList<clsParameterList>();
		oList.add(new clsParameterList("pEmail",pEmail));
		oList.add(new clsParameterList("pFacebook",pFacebook));
		oList.add(new clsParameterList("pWeibo",pWeibo));
		oList.add(new clsParameterList("pTwitter",pTwitter));
		SoapObject response = InvokeMethod("http://memopad-service.example/wsMemoPad.asmx", "BindSocial", oList);
		if (response != null){
			oResult = Integer.valueOf(SystemMethod.GetValue(response, "BindSocialResult"));
		}
		return oResult;
	}
	
	/**
	 * Sends the same four fields as bindSocial to CancelBindSocial and reads its result the same
	 * way.
	 */
	public int cancelBindSocial(String pEmail,String pFacebook,String pWeibo,String pTwitter){
		int oResult = -1;
		List<clsParameterList> oList = new ArrayList<clsParameterList>();
		oList.add(new clsParameterList("pEmail",pEmail));
		oList.add(new clsParameterList("pFacebook",pFacebook));
		oList.add(new clsParameterList("pWeibo",pWeibo));
		oList.add(new clsParameterList("pTwitter",pTwitter));
		SoapObject response = InvokeMethod("http://memopad-service.example/wsMemoPad.asmx", "CancelBindSocial", oList);
		if (response != null){
			oResult = Integer.valueOf(SystemMethod.GetValue(response, "CancelBindSocialResult"));
		}
		return oResult;
	}
	
	
	/**
	 * Returns forgetPasswordResult as an integer, or -1 with no reply. The local user is not
	 * touched.
	 */
	public int forgetPassword(String pUserID){
		int oResult = -1;
		List<clsParameterList> oList = new ArrayList<clsParameterList>();
		oList.add(new clsParameterList("pUserID",pUserID));
		SoapObject response = InvokeMethod("http://memopad-service.example/wsMemoPad.asmx", "forgetPassword", oList);
		if (response != null){
			oResult = Integer.valueOf(SystemMethod.GetValue(response, "forgetPasswordResult"));
		}
		return oResult;
	}
}
