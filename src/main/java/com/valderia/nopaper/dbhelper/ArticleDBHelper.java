/*
 * Reads the articles of an issue from the issue database. getArticleList(String) builds the whole
 * tree on one connection: articles by seq, pages from PageDBHelper and top-level components
 * (OwnerID 0) from ComponentDBHelper. It then attaches components to pages and pages to articles
 * before closing the connection. Overloads taking a SQLiteDatabase leave opening and closing to
 * the caller.
 */
package com.valderia.nopaper.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valderia.nopaper.myclass.clsArticle;
import com.valderia.nopaper.myclass.clsComponent;
import com.valderia.nopaper.myclass.clsPage;

import java.util.ArrayList;
import java.util.List;

public class ArticleDBHelper extends IssueDatabaseHelper {
	private final String strBaseSQL = "select * from  Article";

	public ArticleDBHelper(Context context) {
		super(context);
	}

	public List<clsArticle> getArticleList(String pIssueID) {
		SQLiteDatabase db = this.getReadableDatabase();
		// No database file for the current issue: nothing to read.
		if (db == null)
			return new ArrayList<clsArticle>();
		List<clsArticle> ocolArticle = getArticleList(db, pIssueID);
		// Pages and components are read only when at least one article exists.
		if (ocolArticle.size() > 0) {
			PageDBHelper oPageDBHelper = new PageDBHelper(this.getContext());
			List<clsPage> ocolPagesList = oPageDBHelper
					.getPageList(0, db);
			clsArticle oClsArticle = ocolArticle.get(0);
			// 设置页
			if (ocolPagesList.size() > 0) {
				// 设置页面上的控件
				ComponentDBHelper oComponentDBHelper = new ComponentDBHelper(
						this.getContext());
				List<clsComponent> ocolComponents = oComponentDBHelper
						.getFirstLayoutComponentList(db);
				// Components arrive sorted by PageIndex, so the current page is looked up again
				// only when the index changes, and components whose index matches no page are
				// skipped. For example, components on pages 1, 1, 3 with pages 1 and 2 listed in
				// that order put two components on page 1 and drop the third.
				clsPage oclsSelPage = ocolPagesList.get(0);
				int intPageIndex = oclsSelPage.getPageIndex();
				List<clsComponent> ocolSubComponents = oclsSelPage
						.getcolComponents();
				for (clsComponent oclsComponent : ocolComponents) {
					// PageIndex不一样
					if (oclsComponent.getPageIndex() != intPageIndex) {
						oclsSelPage = getPage(ocolPagesList,
								oclsComponent.getPageIndex());
						if (oclsSelPage == null) {
							continue;
						}
						ocolSubComponents = oclsSelPage.getcolComponents();
						intPageIndex = oclsSelPage.getPageIndex();
					}
					ocolSubComponents.add(oclsComponent);
				}
				// 设置列表上的页
				List<clsPage> ocolPages = oClsArticle.getocolPages();
				int intArticleID = oClsArticle.getArticleID();
				for (clsPage oclsPage : ocolPagesList) {
					// ArticleID不一样
					if (oclsPage.getArticleID() != intArticleID) {
						oClsArticle = getArticle(ocolArticle,
								oclsPage.getArticleID());
						if (oClsArticle == null) {
							continue;
						}
						ocolPages = oClsArticle.getocolPages();
						intArticleID = oClsArticle.getArticleID();
					}
					ocolPages.add(oclsPage);
				}
			}
		}
		db.close();
		return ocolArticle;
	}

	/**
	 * Returns the first match by linear search, or null when the list is null or nothing matches.
	 * getPage below works the same way on PageIndex.
	 */
	private clsArticle getArticle(List<clsArticle> ocolArticle, int pArticleID) {
		clsArticle oResult = null;
		if (ocolArticle != null) {
			for (clsArticle oclsArticle : ocolArticle) {
				if (oclsArticle.getArticleID() == pArticleID) {
					oResult = oclsArticle;
					break;
				}
			}
		}
		return oResult;
	}

	private clsPage getPage(List<clsPage> ocolPage, int pPageIndex) {
		clsPage oResult = null;
		if (ocolPage != null) {
			for (clsPage oclsPage : ocolPage) {
				if (oclsPage.getPageIndex() == pPageIndex) {
					oResult = oclsPage;
					break;
				}
			}
		}
		return oResult;
	}

	/**
	 * pIssueID is not part of the query; it is only handed to each clsArticle.
	 */
	public List<clsArticle> getArticleList(SQLiteDatabase db, String pIssueID) {
		List<clsArticle> ocolArticle = new ArrayList<clsArticle>();
		String strSql = "select * from  Article";
		strSql += " order by seq";
		Cursor cursor = db.rawQuery(strSql, null);
		clsArticle oArticle;
		while (cursor.moveToNext()) {
			oArticle = new clsArticle(cursor, pIssueID);
			ocolArticle.add(oArticle);
		}
		cursor.close();
		return ocolArticle;
	}

	public clsArticle getArticle(String issueId, int ArticleID) {
		SQLiteDatabase db = this.getReadableDatabase();
		if (db == null)
			return null;
		clsArticle oclsArticle = getArticle(issueId, ArticleID, db);
		db.close();
		return oclsArticle;
	}

	/**
	 * An ArticleID of 0 returns null without querying. If several rows match, the last one is
	 * kept.
	 */
	public clsArticle getArticle(String issueId, int ArticleID,
								 SQLiteDatabase db) {
		clsArticle oclsArticle = null;
		if (ArticleID != 0) {
			String strSql = "select * from  Article where ArticleID='"
					+ ArticleID + "' ";
			Cursor cursor = db.rawQuery(strSql, null);
			while (cursor.moveToNext()) {
				oclsArticle = new clsArticle(cursor, issueId);
			}
			cursor.close();
		}
		return oclsArticle;
	}
}
