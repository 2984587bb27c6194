/*
 * Pulls issue records changed since a given time from the memo-pad SOAP service and writes them
 * into the local issue database. getIssue calls the inherited InvokeMethod and passes any non-null
 * reply to parseIssueDetail. That method walks the reply, applies every record inside one
 * transaction and records the newest UpdateDateTime it saw under the "Issue" key.
 */
package com.valderia.nopaper.webservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valderia.nopaper.dbhelper.DatabaseHelper;
import com.valderia.nopaper.dbhelper.IssueDBHelper;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class IssueWSHelper extends WebServerHelper{

	public IssueWSHelper(Context context) {
		super(context);
	}
	
	public void getIssue(String pUpdateDateTime){
		List<clsParameterList> oList = new ArrayList<clsParameterList>();
		oList.add(new clsParameterList("pUpdateDateTime",pUpdateDateTime));
		SoapObject response = InvokeMethod("http://memopad-service.example/wsMemoPad.asmx", "getIssues", oList);
		if (response != null){
			parseIssueDetail(response);			
		}
	}
	
	private void parseIssueDetail(SoapObject soapObject){
		if (soapObject != null){
			Boolean result_Issue = true;
			String strIssueUpdateTime = "";
			SQLiteDatabase db = null;
			try {				
				// The records sit at getIssuesResult, then property 1, then property 0. An empty
				// level returns before any database is opened, and a failed cast lands in the
				// catch.
				if (soapObject.hasProperty("getIssuesResult")){
					soapObject = (SoapObject)soapObject.getProperty("getIssuesResult");
					
					SoapObject soapObjectIssueList = (SoapObject)(soapObject.getProperty(1));					
					if (soapObjectIssueList.getPropertyCount() == 0)
						return;
					soapObjectIssueList = (SoapObject)(soapObjectIssueList.getProperty(0));
					if (soapObjectIssueList.getPropertyCount() == 0)
						return;
					IssueDBHelper oIssueDBHelper = new IssueDBHelper(mcontext);
					db = oIssueDBHelper.getWritableDatabase();
					db.beginTransaction();
					SoapObject soapObjectChild;
					String strUpdateDateTime;
					for (int i = 0; i < soapObjectIssueList.getPropertyCount(); i++) {
						soapObjectChild = (SoapObject)(soapObjectIssueList.getProperty(i));
						Log.i("WebserviceHelper", "Issue>>>>>"+soapObjectChild.toString());
						strUpdateDateTime = this.GetValue(soapObjectChild, "UpdateDateTime");
						// This is a string comparison. Because the starting value is empty, the
						// first record's time always replaces it, and a later record wins only if
						// its text sorts higher.
						if (strIssueUpdateTime.compareTo(strUpdateDateTime) < 0)
							strIssueUpdateTime = strUpdateDateTime;
						result_Issue = oIssueDBHelper.modifyIssueBySoapObject(soapObjectChild,db);
						// Stopping on the first failed record leaves the transaction unmarked, so
						// endTransaction rolls back every record written so far in this call.
						if (result_Issue == false)
							break;
					}
					// The update time is stored through the same db handle, so it commits or rolls
					// back together with the records.
					if (result_Issue){
						DatabaseHelper dBHelper = new DatabaseHelper(mcontext);
						if (strIssueUpdateTime != null && !strIssueUpdateTime.equals(""))
							dBHelper.setUpdateDate(db, "Issue", strIssueUpdateTime);
						db.setTransactionSuccessful();
					}
				}				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {			
				// This runs on success, on exception and after the early returns. It commits only
				// if setTransactionSuccessful was reached.
				if (db != null && db.isOpen()){		
					if (db.inTransaction())
						db.endTransaction();
					db.close();
				}
			}	
		}
	}
}
