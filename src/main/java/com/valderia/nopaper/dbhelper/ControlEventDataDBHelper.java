/*
 * Reads rows of the issue database's ControlEventData table as clsControlEventData objects,
 * filtered by page, control, target and property name. The SQLiteDatabase overloads do the work on
 * the caller's connection. The others open a readable database, delegate and close it, and return
 * an empty list or null when no database is available.
 */
package com.valderia.nopaper.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valderia.nopaper.myclass.clsControlEventData;

import java.util.ArrayList;
import java.util.List;

public class ControlEventDataDBHelper extends IssueDatabaseHelper {
	private final String strBaseSQL = "select * from  ControlEventData";

	public ControlEventDataDBHelper(Context context) {
		super(context);
	}

	public List<clsControlEventData> getPropertiesList(int PageIndex,
													   int ControlID, int TargetID, String PropertyName) {
		SQLiteDatabase db = this.getReadableDatabase();
		// No database file for the current issue: nothing to read.
		if (db == null)
			return new ArrayList<clsControlEventData>();
		List<clsControlEventData> ocolControlEventData = getPropertiesList(
				PageIndex, ControlID, TargetID, PropertyName, db);
		db.close();
		return ocolControlEventData;
	}

	/**
	 * Each zero or empty argument removes its filter, so all zeros and a null name return the
	 * whole table. For example, PageIndex 3 with PropertyName "x" gives where 1=1 and
	 * PageIndex='3' and PropertyName=?. The leading 1=1 lets every condition start with and.
	 */
	public List<clsControlEventData> getPropertiesList(int PageIndex,
													   int ControlID, int TargetID, String PropertyName, SQLiteDatabase db) {
		List<clsControlEventData> ocolControlEventData = new ArrayList<clsControlEventData>();
		List<String> selectionArgs = new ArrayList<String>();
		String strSql = "select * from  ControlEventData where 1=1 ";
		if (PageIndex != 0) {
			strSql += "  and PageIndex='" + PageIndex + "' ";
		}
		if (ControlID != 0) {
			strSql += "  and ControlID='" + ControlID + "' ";
		}
		if (TargetID != 0) {
			strSql += "  and TargetID='" + TargetID + "' ";
		}
		if ((PropertyName != null) && (!PropertyName.equals(""))) {
			// bound as a parameter, not concatenated into the SQL
			strSql += "  and PropertyName=? ";
			selectionArgs.add(PropertyName);
		}
		// The argument array holds exactly as many values as there are ? placeholders: zero or
		// one.
		Cursor cursor = db.rawQuery(strSql,
				selectionArgs.toArray(new String[selectionArgs.size()]));

		while (cursor.moveToNext()) {
			ocolControlEventData.add(new clsControlEventData(cursor));
		}
		cursor.close();
		return ocolControlEventData;
	}

	public clsControlEventData getProperties(int PageIndex, int ControlID,
											 String PropertyName) {
		SQLiteDatabase db = this.getReadableDatabase();
		if (db == null)
			return null;
		clsControlEventData oclsControlEventData = getProperties(PageIndex,
				ControlID, PropertyName, db);
		db.close();
		return oclsControlEventData;
	}

	/**
	 * Unlike the list query, every key is required here: a zero page or control, or an empty name,
	 * returns null without querying. With several matches the last row is kept.
	 */
	public clsControlEventData getProperties(int PageIndex, int ControlID,
											 String PropertyName, SQLiteDatabase db) {
		clsControlEventData oclsControlEventData = null;
		if ((PageIndex != 0) && (ControlID != 0)
				&& (((PropertyName != null) && (!PropertyName.equals(""))))) {
			String strSql = "select * from  ControlEventData where PageIndex='"
					+ PageIndex
					+ "' and ControlID='"
					+ ControlID
					+ "' and PropertyName=?";
			Cursor cursor = db.rawQuery(strSql, new String[] { PropertyName });
			while (cursor.moveToNext()) {
				oclsControlEventData = new clsControlEventData(cursor);
			}
			cursor.close();
		}
		return oclsControlEventData;
	}
}
