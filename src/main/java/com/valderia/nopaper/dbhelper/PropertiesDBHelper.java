/*
 * Reads Properties rows from the per-issue database, opening a connection per call unless one is
 * passed in. PageIndex and ControlID are inlined into the SQL as quoted literals and skipped when
 * zero. PropertyName is bound as a parameter and skipped when null or empty. When the issue has no
 * database file, the list method returns an empty list and the single lookup returns null.
 */
package com.valderia.nopaper.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valderia.nopaper.myclass.clsProperties;

import java.util.ArrayList;
import java.util.List;

public class PropertiesDBHelper extends IssueDatabaseHelper
{
    public PropertiesDBHelper(Context context)
    {
        super(context);
    }

    private final String strBaseSQL = "select * from  Properties";

    public List<clsProperties> getPropertiesList(int PageIndex, int ControlID, String PropertyName)
    {
        List<clsProperties> ocolProperties = null;
        SQLiteDatabase db = getReadableDatabase();
        // No database file for the current issue: nothing to read.
        if (db == null)
            return new ArrayList<clsProperties>();
        ocolProperties = getPropertiesList(PageIndex, ControlID, PropertyName, db);
        db.close();

        return ocolProperties;
    }

    /**
     * args stays null when no name is given, which rawQuery accepts when the SQL has no
     * placeholders. Example: (2, 0, "Color") gives "where 1=1 and PageIndex='2' and
     * PropertyName=?" with "Color" bound.
     */
    public List<clsProperties> getPropertiesList(int PageIndex, int ControlID, String PropertyName, SQLiteDatabase db)
    {
        List<clsProperties> ocolProperties = new ArrayList<clsProperties>();

        String strSql = strBaseSQL + " where 1=1 ";
        String[] args = null;
        if (PageIndex != 0)
        {
            strSql += "  and PageIndex='" + PageIndex + "' ";
        }
        if (ControlID != 0)
        {
            strSql += "  and ControlID='" + ControlID + "' ";
        }
        if (PropertyName != null && !PropertyName.equals(""))
        {
            strSql += "  and PropertyName=? ";
            args = new String[]{PropertyName};
        }

        Cursor cursor = db.rawQuery(strSql, args);
        while (cursor.moveToNext())
        {
            ocolProperties.add(new clsProperties(cursor));
        }

        cursor.close();

        return ocolProperties;
    }


    public clsProperties getProperties(int PageIndex, int ControlID, String PropertyName)
    {
        clsProperties oclsProperties = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db == null)
            return oclsProperties;
        oclsProperties = getProperties(PageIndex, ControlID, PropertyName, db);
        db.close();

        return oclsProperties;
    }

    /**
     * Needs a non-zero page index, a non-zero control ID and a non-empty name, otherwise it
     * returns null without querying; when several rows match, the last one read is returned.
     */
    public clsProperties getProperties(int PageIndex, int ControlID, String PropertyName, SQLiteDatabase db)
    {
        clsProperties oclsProperties = null;

        if (PageIndex != 0 && ControlID != 0 && PropertyName != null && !PropertyName.equals(""))
        {
            String strSql = "select * from  Properties where PageIndex='" + PageIndex + "' and ControlID='" + ControlID + "' and PropertyName=?";
            Cursor cursor = db.rawQuery(strSql, new String[]{PropertyName});

            while (cursor.moveToNext())
            {
                oclsProperties = new clsProperties(cursor);
            }
            cursor.close();

        }
        return oclsProperties;
    }
}
