/*
 * Opens the separate SQLite file NoPaper.db stored in the current issue's folder. The path is
 * fixed at construction from SystemMethod.oCurrentIssue and left null when the file is absent, so
 * getReadableDatabase then returns null, which subclasses check before querying.
 */
package com.valderia.nopaper.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valderia.nopaper.utils.FileUtils;
import com.valderia.nopaper.utils.SystemMethod;

import java.io.File;

public class IssueDatabaseHelper
{
    /**
     * Filled with the root path and issue ID: root R and issue 12 give
     * "R/NoPaper/Issue/12/NoPaper.db".
     */
    private String mFilePath = "%s/NoPaper/Issue/%s/NoPaper.db";
    private String mDbPath=null;


    public IssueDatabaseHelper(Context context)
    {
        setContext(context);
        // The current issue is read once here, so a helper keeps this path even if the current
        // issue changes later.
        mDbPath=String.format(mFilePath,FileUtils.getRootPath(),SystemMethod.oCurrentIssue.getIssueID());
        // No database file for the current issue: leave the path unset
        if(!FileUtils.isFileExist(mDbPath))
        {
            mDbPath=null;
        }

    }
    protected SQLiteDatabase getReadableDatabase()
    {
        SQLiteDatabase db=null;

        if(mDbPath!=null && !mDbPath.equals(""))
        {
             db=SQLiteDatabase.openOrCreateDatabase(new File(mDbPath), null);

        }


        return db;
    }

    private Context mContext;

    public Context getContext()
    {
        return mContext;
    }

    public void setContext(Context mContext)
    {
        this.mContext = mContext;
    }
}
