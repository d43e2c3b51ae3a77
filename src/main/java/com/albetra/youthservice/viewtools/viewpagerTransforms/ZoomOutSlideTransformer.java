/*
 * Shrinks and fades each page by its offset from the centre, down to 0.85 scale and 0.5 alpha one
 * page away.
 */
package com.albetra.youthservice.viewtools.viewpagerTransforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页动画：滑动中的页面缩小并变淡，停下时恢复原样
 */
public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {

	/** 完全滑出时的缩放 */
	private static final float MIN_SCALE = 0.85f;

	/** 完全滑出时的透明度 */
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		// Position -0.4 gives scale 0.94 and alpha 0.8; beyond one page either way, the page is
		// fully transparent.
		float offset = Math.min(1f, Math.abs(position));
		float scale = 1f - (1f - MIN_SCALE) * offset;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(position < -1f || position > 1f ? 0f : 1f - (1f - MIN_ALPHA) * offset);
	}
}
