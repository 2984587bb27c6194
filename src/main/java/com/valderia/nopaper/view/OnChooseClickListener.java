/*
 * Callbacks for the login popup: logged in, register chosen, or canceled.
 */
package com.valderia.nopaper.view;

import com.valderia.nopaper.myclass.UserInfo;

public interface OnChooseClickListener{
	void OnLogined(int Type,UserInfo userInfo);
	void OnChooseRegister(UserInfo userInfo);
	void OnCanceled();	
}
