/*
 * Sends debug and error messages to android.util.Log under one fixed tag; String.valueOf turns
 * null into "null".
 */
package com.albetra.youthservice.tools;

/**
 * 日志，统一的标签
 */
public class Log {

	private static final String TAG = "youthservice";

	/**
	 * 调试日志
	 */
	public static void d(Object msg) {
		android.util.Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * 错误日志
	 */
	public static void e(Object msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}
}
