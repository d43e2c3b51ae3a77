/*
 * Reads the default display's width in pixels by filling a new DisplayMetrics from the given
 * WindowManager.
 */
package com.albetra.youthservice.tools;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸
 */
public class Screen {

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(WindowManager windowManager) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
