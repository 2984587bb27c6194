/*
 * Loads page components from the issue database's PageComponent table as clsComponent objects.
 * Overloads without a SQLiteDatabase open a readable connection and close it. Those taking one use
 * the caller's connection and leave it open, as ArticleDBHelper does when it shares one connection
 * across helpers.
 */
package com.valderia.nopaper.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valderia.nopaper.myclass.clsComponent;

import java.util.ArrayList;
import java.util.List;

public class ComponentDBHelper extends IssueDatabaseHelper {
	private final String strBaseSQL = "select * from  PageComponent";

	public ComponentDBHelper(Context context) {
		super(context);
	}

	public List<clsComponent> getComponentList(int PageIndex) {
		SQLiteDatabase db = this.getReadableDatabase();
		// No database file for the current issue: nothing to read.
		if (db == null)
			return new ArrayList<clsComponent>();
		List<clsComponent> ocolComponent = getComponentList(PageIndex, db);
		db.close();
		return ocolComponent;
	}

	/**
	 * Filters on both page and owner and orders by ComSEQ. It returns an empty list when no
	 * database can be opened.
	 */
	public List<clsComponent> getComponentList(int PageIndex, int OwnerID) {
		SQLiteDatabase db = this.getReadableDatabase();
		List<clsComponent> ocolComponent = new ArrayList<clsComponent>();
		if (db == null)
			return ocolComponent;
		String strSql = "select * from  PageComponent where ";
		strSql += "  PageIndex=" + PageIndex;
		strSql += " and  OwnerID=" + OwnerID;
		strSql += " order by PageIndex,ComSEQ";
		Cursor cursor = db.rawQuery(strSql, null);

		while (cursor.moveToNext()) {
			ocolComponent.add(new clsComponent(cursor));
		}
		cursor.close();
		db.close();
		return ocolComponent;
	}

	/**
	 * A PageIndex of 0 drops the filter and returns the components of every page, ordered by
	 * PageIndex then ComSEQ.
	 */
	public List<clsComponent> getComponentList(int PageIndex, SQLiteDatabase db) {
		List<clsComponent> ocolComponent = new ArrayList<clsComponent>();
		String strSql = "select * from  PageComponent where 1=1 ";
		if (PageIndex != 0) {
			strSql += "  and PageIndex='" + PageIndex + "' ";
		}
		strSql += " order by PageIndex,ComSEQ";
		Cursor cursor = db.rawQuery(strSql, null);

		while (cursor.moveToNext()) {
			ocolComponent.add(new clsComponent(cursor));
		}
		cursor.close();
		return ocolComponent;
	}

	/**
	 * OwnerID 0 selects the top-level components. Sorting by PageIndex first is what lets
	 * ArticleDBHelper group them with one page lookup per run.
	 */
	public List<clsComponent> getFirstLayoutComponentList(SQLiteDatabase db) {
		List<clsComponent> ocolComponent = new ArrayList<clsComponent>();
		String strSql = "select * from  PageComponent";
		strSql += "  where OwnerID=0";
		strSql += " order by PageIndex asc,ComSEQ asc";
		Cursor cursor = db.rawQuery(strSql, null);

		while (cursor.moveToNext()) {
			ocolComponent.add(new clsComponent(cursor));
		}
		cursor.close();
		return ocolComponent;
	}

	public clsComponent getComponent(int PageIndex, int ControlID, int OwnerID) {
		SQLiteDatabase db = this.getReadableDatabase();
		if (db == null)
			return null;
		clsComponent oclsComponent = getComponent(PageIndex, ControlID,
				OwnerID, db);
		db.close();
		return oclsComponent;
	}

	/**
	 * Returns null without querying when PageIndex or ControlID is 0, but an OwnerID of 0 is still
	 * used as a filter. With several matches the last row is kept.
	 */
	public clsComponent getComponent(int PageIndex, int ControlID,
									 int OwnerID, SQLiteDatabase db) {
		clsComponent oclsComponent = null;
		if ((PageIndex != 0) && (ControlID != 0)) {
			String strSql = "select * from  PageComponent where PageIndex='"
					+ PageIndex + "' and ControlID='" + ControlID
					+ "' and OwnerID='" + OwnerID + "'";
			Cursor cursor = db.rawQuery(strSql, null);
			while (cursor.moveToNext()) {
				oclsComponent = new clsComponent(cursor);
			}
			cursor.close();
		}
		return oclsComponent;
	}

}
