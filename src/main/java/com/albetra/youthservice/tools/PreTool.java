package com.albetra.youthservice.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取，按文件名分开保存
 */
public class PreTool {

	private static SharedPreferences getPreferences(String fileName, Context context) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * 保存字符串
	 *
	 * @param key 键
	 * @param value 值
	 * @param fileName 文件名
	 * @param context 上下文
	 */
	public static void putString(String key, String value, String fileName, Context context) {
		getPreferences(fileName, context).edit().putString(key, value).commit();
	}

	/**
	 * 读取字符串
	 *
	 * @param key 键
	 * @param defValue 没有保存时的值
	 * @param fileName 文件名
	 * @param context 上下文
	 */
	public static String getString(String key, String defValue, String fileName, Context context) {
		return getPreferences(fileName, context).getString(key, defValue);
	}

	/**
	 * 保存布尔值
	 *
	 * @param key 键
	 * @param value 值
	 * @param fileName 文件名
	 * @param context 上下文
	 */
	public static void putBoolean(String key, boolean value, String fileName, Context context) {
		getPreferences(fileName, context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 读取布尔值
	 *
	 * @param key 键
	 * @param defValue 没有保存时的值
	 * @param fileName 文件名
	 * @param context 上下文
	 */
	public static boolean getBoolean(String key, boolean defValue, String fileName, Context context) {
		return getPreferences(fileName, context).getBoolean(key, defValue);
	}
}
