/*
 * A failed copy makes openDatabase return null, so callers must check the result before use. The
 * opened database is kept in mDatabase so closeDatabase can close it later.
 */
package com.valderia.nopaper.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valderia.nopaper.R;
import com.valderia.nopaper.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Puts the database that ships with the app (R.raw.memopad) in place on the first start.
 */
public class DBManager {

	private final Context mContext;
	private SQLiteDatabase mDatabase;

	public DBManager(Context context) {
		mContext = context;
	}

	public SQLiteDatabase openDatabase() {
		File dbFile = mContext.getDatabasePath(DatabaseHelper.DB_NAME);
		// The copy runs only when the file is missing; an existing database is never overwritten.
		if (!dbFile.exists()) {
			try {
				copyDatabase(dbFile);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		mDatabase = new DatabaseHelper(mContext).getWritableDatabase();
		return mDatabase;
	}

	private void copyDatabase(File dbFile) throws IOException {
		FileUtils.writeFile(mContext.getResources().openRawResource(R.raw.memopad), dbFile);
	}

	public void closeDatabase() {
		if (mDatabase != null) {
			mDatabase.close();
			// Cleared after closing, so a second closeDatabase call does nothing.
			mDatabase = null;
		}
	}
}
