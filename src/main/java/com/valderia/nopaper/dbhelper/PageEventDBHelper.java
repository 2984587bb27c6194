/*
 * Reads PageEvent rows from the per-issue database through the same open, delegate, close pattern
 * as the other per-issue helpers. Zero for PageIndex, ControlID or TargetID means that column is
 * not filtered in the list query. The single-event lookup requires all three values to be
 * non-zero. When the issue has no database file, the list method returns an empty list and the
 * single lookup returns null.
 */
package com.valderia.nopaper.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valderia.nopaper.myclass.clsPageEvent;

import java.util.ArrayList;
import java.util.List;

public class PageEventDBHelper extends IssueDatabaseHelper
{
    /**
     * Every filter is appended after " where 1=1 ", so any combination of zero and non-zero
     * arguments yields valid SQL.
     */
    private final String strBaseSQL = "select * from  PageEvent";

    public PageEventDBHelper(Context context)
    {
        super(context);
    }

    public List<clsPageEvent> getPageEventList(int PageIndex, int ControlID,
                                               int TargetID)
    {
        List<clsPageEvent> ocolPageEvent = null;
        SQLiteDatabase db = getReadableDatabase();
        // No database file for the current issue: nothing to read.
        if (db == null)
            return new ArrayList<clsPageEvent>();
        ocolPageEvent = getPageEventList(PageIndex, ControlID, TargetID, db);
        db.close();

        return ocolPageEvent;
    }

    /**
     * Each non-zero argument adds a quoted equality condition: (3, 0, 7) gives "where 1=1 and
     * PageIndex='3' and TargetID='7'". Without an ORDER BY clause, rows come in whatever order
     * SQLite returns them.
     */
    public List<clsPageEvent> getPageEventList(int PageIndex, int ControlID,
                                               int TargetID, SQLiteDatabase db)
    {
        List<clsPageEvent> ocolPageEvent = new ArrayList<clsPageEvent>();

        String strSql = strBaseSQL + " where 1=1 ";
        if (PageIndex != 0)
        {
            strSql += "  and PageIndex='" + PageIndex + "' ";
        }
        if (ControlID != 0)
        {
            strSql += "  and ControlID='" + ControlID + "' ";
        }
        if (TargetID != 0)
        {
            strSql += "  and TargetID='" + TargetID + "' ";
        }

        Cursor cursor = db.rawQuery(strSql, null);
        while (cursor.moveToNext())
        {
            ocolPageEvent.add(new clsPageEvent(cursor));
        }

        cursor.close();

        return ocolPageEvent;
    }

    public clsPageEvent getPageEvent(int PageIndex, int ControlID, int TargetID)
    {
        clsPageEvent oclsPageEvent = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db == null)
            return oclsPageEvent;
        oclsPageEvent = getPageEvent(PageIndex, ControlID, TargetID, db);
        db.close();
        return oclsPageEvent;
    }

    /**
     * Returns null unless all three values are non-zero; if several rows match, the loop keeps the
     * last one.
     */
    public clsPageEvent getPageEvent(int PageIndex, int ControlID,
                                     int TargetID, SQLiteDatabase db)
    {
        clsPageEvent oclsPageEvent = null;

        if (PageIndex != 0 && ControlID != 0 && TargetID != 0)
        {
            String strSql = "select * from  PageEvent where PageIndex='"
                    + PageIndex + "' and ControlID='" + ControlID
                    + "' and TargetID='" + TargetID + "'";
            Cursor cursor = db.rawQuery(strSql, null);

            while (cursor.moveToNext())
            {
                oclsPageEvent = new clsPageEvent(cursor);
            }
            cursor.close();

        }
        return oclsPageEvent;
    }
}
