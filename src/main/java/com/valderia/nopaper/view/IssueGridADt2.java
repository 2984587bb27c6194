/*
 * Supplies issues to a GridView, with each cell drawn by an IssueItem half the screen wide.
 * getView makes a new IssueItem for a fresh cell and refills a recycled one through setData.
 * destory empties the list and releases the image loader and the grid reference.
 */
package com.valderia.nopaper.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.valderia.nopaper.myclass.clsIssue;
import com.valderia.nopaper.utils.AsyncImageLoader;
import com.valderia.nopaper.utils.SystemMethod;

import java.util.ArrayList;
import java.util.List;

public class IssueGridADt2 extends BaseAdapter {

	private Context mContext;
	private List<clsIssue> mIssueList;
	private GridView gridView;

	private AsyncImageLoader asyncImageLoader;
	private int mItemWidth;

	public IssueGridADt2(Context c, List<clsIssue> pList, GridView gridView) {
		mContext = c;
		if (pList != null) {
			mIssueList = pList;
		} else {
			mIssueList = new ArrayList<clsIssue>();
		}
		this.gridView = gridView;
		// Two cells per screen width; for example, a width of 1080 gives 540 per item.
		mItemWidth = SystemMethod.ScreenWidth / 2;
		asyncImageLoader = new AsyncImageLoader();
	}

	/**
	 * A null list is ignored and the old one kept. The grid shows a new list only after
	 * notifyDataSetChanged is called.
	 */
	public void setData(List<clsIssue> pList) {
		if (pList != null) {
			mIssueList = pList;
		}
	}

	public int getCount() {
		return mIssueList.size();
	}

	public clsIssue getItem(int position) {
		return mIssueList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		IssueItem holder = null;
		clsIssue oIssue = mIssueList.get(position);

		// For a null entry the recycled view, which may be null, is returned unchanged.
		if (oIssue != null) {
			if (convertView == null) {
				Log.d("getView", "getView create");
				holder = new IssueItem(mContext, oIssue, mItemWidth);
				holder.setData(oIssue, gridView);
			} else {
				Log.d("getView", "getView reLoad");
				// The cast relies on every view this adapter returns being an IssueItem.
				holder = (IssueItem) convertView;
				holder.setData(oIssue, gridView);
			}
			convertView = holder;
		}
		return convertView;
	}

	public void destory() {
		// The list is the caller's own object when one was given, so clearing it here also empties
		// the caller's list.
		mIssueList.clear();
		asyncImageLoader.destory();
		gridView = null;
	}
}
