package com.valderia.nopaper.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valderia.nopaper.myclass.clsUpdateDateTime;

import java.util.HashMap;

/**
 * Opens the app's main database, the file that DBManager puts in place from R.raw.memopad.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "memopad";
	private static final int DB_VERSION = 1;

	protected Context mContext;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Fills each entry of the map with the time stored under its name, "" when none is stored.
	 */
	public void getUpdateDate(HashMap<String, clsUpdateDateTime> ocolUpdateDateTime) {
		SQLiteDatabase db = getReadableDatabase();
		for (clsUpdateDateTime oUpdateDateTime : ocolUpdateDateTime.values()) {
			Cursor cursor = db.rawQuery("SELECT UpdateDateTime FROM UpdateDateTime WHERE TableName=?",
					new String[] { oUpdateDateTime.getTableName() });
			if (cursor.moveToFirst()) {
				oUpdateDateTime.setUpdateDateTime(cursor.getString(0));
			}
			cursor.close();
		}
		db.close();
	}

	public void setUpdateDate(String pName, String pValue) {
		SQLiteDatabase db = getWritableDatabase();
		setUpdateDate(db, pName, pValue);
		db.close();
	}

	/**
	 * Stores the time on the caller's open database, inside the caller's transaction if any.
	 */
	public void setUpdateDate(SQLiteDatabase db, String pName, String pValue) {
		db.execSQL("INSERT OR REPLACE INTO UpdateDateTime (TableName, UpdateDateTime) VALUES (?, ?)",
				new Object[] { pName, pValue });
	}
}
