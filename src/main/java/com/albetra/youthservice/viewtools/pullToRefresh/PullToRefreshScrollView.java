/*
 * Supplies a ScrollView for the pull container and reads its scroll position to tell whether it is
 * at its top or its bottom.
 */
package com.albetra.youthservice.viewtools.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 下拉刷新、上拉加载的ScrollView。布局中写在本控件内的一个子控件即滚动的内容。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View content = scrollView.getChildAt(0);
		if (content == null) {
			return true;
		}
		// The largest scroll is content height minus view height: 1500 and 1000 give 500. Shorter
		// content gives a negative bound, so it always counts as at the end.
		return scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
	}
}
