/*
 * Supplies a ListView for the pull container, with a blank, unselectable header view at adapter
 * position 0. It decides from the visible rows and their edges whether the list sits at its top or
 * its end.
 */
package com.albetra.youthservice.viewtools.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载的列表。列表第0行是刷新头部所占的行，数据从第1行开始，
 * 点击回调中的位置减一即数据下标。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		// Every adapter position, getCount and click position includes this row: with ten data
		// rows, getCount is 11.
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}

	/**
	 * 列表数据
	 */
	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/**
	 * 列表点击，位置含第0行的头部
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		// No laid-out rows counts as being at the top here, and at the end below.
		if (listView.getChildCount() == 0) {
			return true;
		}
		// row 0 (the header row) has no height, so the list is at its top when row 0 or row 1 starts it
		return listView.getFirstVisiblePosition() <= 1
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int childCount = listView.getChildCount();
		if (childCount == 0) {
			return true;
		}
		// At the end when the last adapter position is visible and its bottom lies inside the
		// bottom padding.
		return listView.getLastVisiblePosition() >= listView.getCount() - 1
				&& listView.getChildAt(childCount - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
