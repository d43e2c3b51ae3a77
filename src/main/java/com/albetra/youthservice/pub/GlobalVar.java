package com.albetra.youthservice.pub;

import com.google.gson.Gson;

/**
 * 全局变量
 */
public class GlobalVar {

	/** 解析接口返回的json */
	public static Gson gson = new Gson();

	/** 用户token */
	public static String USER_INFO_USER_TOKEN = "";

	/** 用户id */
	public static String USER_INFO_USER_ID = "";

	/** 用户账号 */
	public static String USER_INFO_USER_ACC = "";

	/** 搜索历史关键字 */
	public static String SEARCH_KEY_WRODS = "";
}
