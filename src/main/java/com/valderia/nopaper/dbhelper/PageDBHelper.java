/*
 * Reads ArticlePage rows from the per-issue database. Each method without a database argument
 * opens a connection, delegates to its overload, and closes it; when the issue has no database
 * file the list method returns an empty list and the single-page method returns null.
 */
package com.valderia.nopaper.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valderia.nopaper.myclass.clsPage;

import java.util.ArrayList;
import java.util.List;

public class PageDBHelper extends IssueDatabaseHelper
{
    public PageDBHelper(Context context)
    {
        super(context);
    }

    private final String strBaseSQL = "select * from  ArticlePage";

    public List<clsPage> getPageList(int ArticleID)
    {
        List<clsPage> ocolPage = null;
        SQLiteDatabase db = getReadableDatabase();
        // No database file for the current issue: nothing to read.
        if (db == null)
            return new ArrayList<clsPage>();
        ocolPage = getPageList(ArticleID, db);
        db.close();

        return ocolPage;
    }

    /**
     * An ArticleID of 0 selects every page; otherwise the ID is inlined as a quoted literal, e.g.
     * 4 gives "where ArticleID='4'". Rows are ordered by article, then by SEQ within each article.
     */
    public List<clsPage> getPageList(int ArticleID, SQLiteDatabase db)
    {
        List<clsPage> ocolPage = new ArrayList<clsPage>();

        String strSql = "";
        if (ArticleID == 0)
        {
            strSql += strBaseSQL;
        }
        else
        {
            strSql += strBaseSQL + "  where ArticleID='" + ArticleID + "'";
        }
        strSql += " order by ArticleID asc,SEQ asc";

        Cursor cursor = db.rawQuery(strSql, null);
        while (cursor.moveToNext())
        {
            ocolPage.add(new clsPage(cursor));
        }

        cursor.close();

        return ocolPage;
    }



    public clsPage getPage(int PageIndex)
    {
        clsPage oclsPage = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db == null)
            return oclsPage;
        oclsPage = getPage(PageIndex, db);
        db.close();

        return oclsPage;
    }

    /**
     * A PageIndex of 0 returns null without querying. If several rows share the index, the loop
     * leaves the last one returned.
     */
    public clsPage getPage(int PageIndex, SQLiteDatabase db)
    {
        clsPage oclsPage = null;

        if (PageIndex != 0)
        {
            String strSql = "select * from  ArticlePage where PageIndex='" + PageIndex + "'";
            Cursor cursor = db.rawQuery(strSql, null);
            while (cursor.moveToNext())
            {
                oclsPage = new clsPage(cursor);
            }

            cursor.close();
        }
        return oclsPage;
    }

}
