/*
 * Reads and syncs rows of the Issue table in the database reached through the inherited
 * getReadableDatabase and getWritableDatabase. Each public method without a database argument
 * opens its own connection, delegates to the overload that takes one, and closes it; callers that
 * already hold a connection or transaction call those overloads directly. A sync record from the
 * SOAP service goes through modifyIssueBySoapObject, which looks up the local row by IssueID and
 * then inserts, updates or deletes it. Insert and update both take their column values from
 * FillIssueBySoapObject. Deleting an issue also removes its folder under NoPaper/Issue, and a
 * changed cover name removes the old cover file.
 */
package com.valderia.nopaper.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valderia.nopaper.myclass.clsIssue;
import com.valderia.nopaper.utils.FileUtils;
import com.valderia.nopaper.utils.SystemMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class IssueDBHelper extends DatabaseHelper
{
    /**
     * The "where 1=1" lets every filter be appended as " and ..." without tracking whether it is
     * the first condition.
     */
    private final String strBaseSQL = "SELECT * FROM Issue where 1=1 ";

    public IssueDBHelper(Context context)
    {
        super(context);
    }

    public List<clsIssue> getIssues(String pIssueID, String pLanguageType)
    {
        List<clsIssue> oIssues = null;
        SQLiteDatabase db = getReadableDatabase();
        oIssues = getIssues(pIssueID, pLanguageType, db);

        db.close();

        return oIssues;
    }

    /**
     * A null or empty issue ID applies no ID filter, while a null or empty language falls back to
     * LanguageType '1'; for example getIssues("", null) returns every issue with LanguageType '1',
     * newest PublishDate first. Returns null rather than an empty list when no row matches.
     */
    public List<clsIssue> getIssues(String pIssueID, String pLanguageType, SQLiteDatabase db)
    {
        List<clsIssue> oIssues = null;

        List<String> args = new ArrayList<String>();
        String strSql = strBaseSQL;
        if (pIssueID != null && !pIssueID.equals(""))
        {
            strSql += " and IssueID =?";
            args.add(pIssueID);
        }
        if (pLanguageType != null && !pLanguageType.equals(""))
        {
            strSql += " and LanguageType =?";
            args.add(pLanguageType);
        }
        else
        {
            strSql += " and LanguageType ='1'";
        }
        strSql+=" Order by PublishDate desc";

        // The arguments were added in the same order as their "?" placeholders, which rawQuery
        // requires.
        Cursor cursor = db.rawQuery(strSql, args.toArray(new String[0]));

        if (cursor != null && cursor.getCount() > 0)
        {
            oIssues = new ArrayList<clsIssue>();
            while (cursor.moveToNext())
            {
                oIssues.add(new clsIssue(cursor));
            }
        }

        cursor.close();

        return oIssues;
    }


    /**
     * With clear true, GetFileDate becomes an empty string; with clear false, the row's own
     * FileDate is copied into GetFileDate. Returns true whenever execSQL does not throw, even if
     * no row has that IssueID.
     */
    public boolean setGetFileDate(String issueID, boolean clear)
    {
        boolean result = false;
        SQLiteDatabase db = getReadableDatabase();
        try
        {
            String strSql = "";
            if (clear)
            {
                strSql = "update issue set GetFileDate='' where IssueID=?";
            }
            else
            {
                strSql = "update issue set GetFileDate=FileDate where IssueID=?";
            }
            db.execSQL(strSql, new Object[]{issueID});
            result = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        db.close();
        return result;
    }

    /**
     * Returns the GetFileDate column of the first row the query yields, or an empty string when
     * nothing matches or an exception is caught. A null or empty ID applies no filter, so the
     * value comes from whichever row SQLite returns first.
     */
    public String getGetFileDate(String issueID)
    {
        String strFileDate = "";
        SQLiteDatabase db = getReadableDatabase();
        try
        {
            String strSql = strBaseSQL;
            String[] args = null;
            if (issueID != null && !issueID.equals(""))
            {
                strSql += " and IssueID =?";
                args = new String[]{issueID};
            }
            Cursor cursor = db.rawQuery(strSql, args);

            if (cursor != null && cursor.moveToFirst() == true)
            {
                strFileDate = cursor.getString(cursor.getColumnIndex("GetFileDate"));
            }

            cursor.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        db.close();
        return strFileDate;
    }

    public boolean modifyIssueBySoapObject(SoapObject soapObject)
    {
        Boolean result = false;

        SQLiteDatabase db = getWritableDatabase();
        try
        {
            // setTransactionSuccessful is reached only if the inner call does not throw;
            // endTransaction then commits, otherwise it rolls the changes back.
            db.beginTransaction();
            result = modifyIssueBySoapObject(soapObject, db);
            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        db.endTransaction();
        db.close();

        return result;

    }

    /**
     * A null record counts as success. Existing row with IsDelete false is updated; existing row
     * with IsDelete true is deleted together with its folder; no row with IsDelete true changes
     * nothing and still returns true.
     */
    public boolean modifyIssueBySoapObject(SoapObject soapObject, SQLiteDatabase db)
    {
        Boolean result = true;
        Boolean IsDelete = false;
        Cursor cursor = null;

        if (soapObject == null)
        {
            return result;
        }
        try
        {
            // Boolean.valueOf yields true only for the text "true" in any letter case, so a
            // missing or other value is treated as not deleted.
            IsDelete = Boolean.valueOf(SystemMethod.GetValue(soapObject, "IsDelete"));

            String strIssueID = SystemMethod.GetValue(soapObject, "IssueID");
            String strSql = strBaseSQL + " and IssueID=?";
            cursor = db.rawQuery(strSql, new String[]{String.valueOf(strIssueID)});

            // No local row yet: insert it unless the server marks it deleted
            if (cursor != null && cursor.moveToFirst() != true && IsDelete == false)
            {
                // The result reflects only whether the insert succeeded.
                result = InsertIssueBySoapObject(soapObject, db);
            }
            else if (cursor != null && cursor.moveToFirst() == true)
            {
                // This check runs before the update-or-delete choice, so the old cover file is
                // also removed when a deleted issue arrives with a different cover name.
                String strCover = cursor.getString(cursor.getColumnIndex("Cover"));
                String strNewCover = SystemMethod.GetValue(soapObject, "Cover");
                if (!strNewCover.equals(strCover))
                {
                    FileUtils.deleteFile(FileUtils.getRootPath() + "NoPaper/Issue/" + strCover);
                }

                if (IsDelete == false)
                {
                    result = UpdateIssueBySoapObject(soapObject, db);
                }
                else
                {
                    // The clsIssue is built from the current cursor row, so DeleteIssue gets the
                    // IssueID as stored locally.
                    DeleteIssue(new clsIssue(cursor), db);
                    result = true;
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception turns the result false, and the finally block closes the cursor on
            // every path.
            result = false;
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return result;

    }

    /**
     * Copies twelve SOAP properties into columns of the same names. Because update reuses this
     * mapping, the server's GetFileDate overwrites the local one on every update.
     */
    private void FillIssueBySoapObject(SoapObject soapObject, ContentValues cv)
    {
        cv.put("IssueID", SystemMethod.GetValue(soapObject, "IssueID"));
        cv.put("Title", SystemMethod.GetValue(soapObject, "Title"));
        cv.put("Description", SystemMethod.GetValue(soapObject, "Description"));
        cv.put("Cover", SystemMethod.GetValue(soapObject, "Cover"));
        cv.put("PublishDate", SystemMethod.GetValue(soapObject,"PublishDate"));
        cv.put("FileDate", SystemMethod.GetValue(soapObject, "FileDate"));
        cv.put("IsPublish", SystemMethod.GetValue(soapObject, "IsPublish"));
        cv.put("CreateDateTime", SystemMethod.GetValue(soapObject, "CreateDateTime"));
        cv.put("UpdateDateTime", SystemMethod.GetValue(soapObject, "UpdateDateTime"));
        cv.put("RecordTimeStamp", SystemMethod.GetValue(soapObject, "RecordTimeStamp"));
        cv.put("GetFileDate", SystemMethod.GetValue(soapObject, "GetFileDate"));
        cv.put("LanguageType", SystemMethod.GetValue(soapObject, "LanguageType"));

    }

    private boolean InsertIssueBySoapObject(SoapObject soapObject, SQLiteDatabase db)
    {
        boolean result = false;

        if (soapObject == null || db == null)
        {
            return result;
        }

        try
        {
            ContentValues cv = new ContentValues();
            FillIssueBySoapObject(soapObject, cv);

            // insert returns -1 when the row could not be written.
            long n = db.insert("Issue", null, cv);
            if (n != -1)
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        catch (Exception ex)
        {
            result = false;
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Matches on IssueID taken from the record itself, and is true only when at least one row
     * changed.
     */
    private boolean UpdateIssueBySoapObject(SoapObject soapObject, SQLiteDatabase db)
    {
        boolean result = false;

        if (soapObject == null || db == null)
        {
            return result;
        }

        try
        {
            ContentValues cv = new ContentValues();
            String strIssueID = SystemMethod.GetValue(soapObject, "IssueID");

            FillIssueBySoapObject(soapObject, cv);

            String strWhereClause = "IssueID=?";
            long n = db.update("Issue", cv, strWhereClause, new String[]{strIssueID});
            if (n > 0)
            {
                result = true;
            }
            else
            {
                result = false;
            }
        }
        catch (Exception ex)
        {
            result = false;
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Deletes the row first and then the issue's folder NoPaper/Issue/<IssueID>/, the same folder
     * that holds the per-issue NoPaper.db. A null issue returns true without touching anything.
     */
    public boolean DeleteIssue(clsIssue pIssue, SQLiteDatabase db)
    {
        boolean result = true;

        if (pIssue == null)
        {
            return result;
        }

        try
        {
            String sql = "delete from Issue where IssueID =?";
            db.execSQL(sql, new Object[]{pIssue.getIssueID()});
            FileUtils.deleteDir(FileUtils.getRootPath() + "NoPaper/Issue/" + pIssue.getIssueID() + "/");
        }
        catch (Exception ex)
        {
            result = false;
            ex.printStackTrace();
        }

        return result;

    }
}
