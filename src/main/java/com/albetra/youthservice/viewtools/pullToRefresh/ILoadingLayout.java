package com.albetra.youthservice.viewtools.pullToRefresh;

import android.graphics.drawable.Drawable;

/**
 * 刷新头部、底部的显示内容
 */
public interface ILoadingLayout {

	/**
	 * 副标题（如上次更新时间），为空时不显示
	 */
	void setLastUpdatedLabel(CharSequence label);

	/**
	 * 拉动时显示的图片，为null时不显示
	 */
	void setLoadingDrawable(Drawable drawable);

	/**
	 * 拉动未到刷新距离时的文字
	 */
	void setPullLabel(CharSequence pullLabel);

	/**
	 * 刷新中的文字
	 */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 拉动超过刷新距离、松手即刷新时的文字
	 */
	void setReleaseLabel(CharSequence releaseLabel);
}
