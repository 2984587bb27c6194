/*
 * Builds the country, industry and gender lists, each headed by a placeholder entry whose label
 * comes from string resources. Country and industry rows are read from the database opened through
 * DatabaseHelper, while the gender list is built in code.
 */
package com.valderia.nopaper.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valderia.nopaper.R;
import com.valderia.nopaper.myclass.clsCountry;
import com.valderia.nopaper.myclass.clsGender;
import com.valderia.nopaper.myclass.clsIndustry;

import java.util.ArrayList;
import java.util.List;

public class InfoDBHelper extends DatabaseHelper {

	public InfoDBHelper(Context context) {
		super(context);
	}

	public List<clsCountry> getCountryList() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<clsCountry> ocolCountry = getCountryList(db);
		db.close();
		return ocolCountry;
	}

	/**
	 * The placeholder is inserted at index 0 before any rows. Row i of Country, sorted by SEQ and
	 * then PinYin with both descending, therefore lands at position i+1.
	 */
	public List<clsCountry> getCountryList(SQLiteDatabase db) {
		List<clsCountry> ocolCountry = new ArrayList<clsCountry>();
		String strSql = "SELECT * FROM  Country order by SEQ desc,PinYin desc";
		Cursor cursor = db.rawQuery(strSql, null);
		clsCountry firstCountry = new clsCountry();
		firstCountry.setCountryZHName(mContext.getString(R.string.no_null013));
		ocolCountry.add(0, firstCountry);
		while (cursor.moveToNext()) {
			ocolCountry.add(new clsCountry(cursor));
		}
		cursor.close();
		return ocolCountry;
	}

	public List<clsIndustry> getIndustryList() {
		SQLiteDatabase db = this.getReadableDatabase();
		List<clsIndustry> ocolIndustry = getIndustryList(db);
		db.close();
		return ocolIndustry;
	}

	/**
	 * Industry rows keep the table's own order because the query has no order by. The placeholder
	 * again takes position 0.
	 */
	public List<clsIndustry> getIndustryList(SQLiteDatabase db) {
		List<clsIndustry> ocolIndustry = new ArrayList<clsIndustry>();
		String strSql = "SELECT * FROM  Industry ";
		Cursor cursor = db.rawQuery(strSql, null);
		clsIndustry firstIndustry = new clsIndustry();
		firstIndustry.setIndustryZHName(mContext
				.getString(R.string.no_null014));
		ocolIndustry.add(0, firstIndustry);
		while (cursor.moveToNext()) {
			ocolIndustry.add(new clsIndustry(cursor));
		}
		cursor.close();
		return ocolIndustry;
	}

	/**
	 * Each entry pairs a code with a label: the empty code for the placeholder, then "1" and "0".
	 * Every label comes from string resources.
	 */
	public List<clsGender> getGenderList() {
		List<clsGender> ocolGender = new ArrayList<clsGender>();
		ocolGender.add(new clsGender("",
				mContext.getString(R.string.no_null015)));
		ocolGender.add(new clsGender("1", mContext
				.getString(R.string.Gender1)));
		ocolGender.add(new clsGender("0", mContext
				.getString(R.string.Gender0)));
		return ocolGender;
	}
}
