package com.albetra.youthservice.pub;

import android.os.Environment;

import com.albetra.youthservice.activity.userInfo.CountDownActivity;

/**
 * 常量
 */
public class Constants {

	/** 是否已登录 */
	public static boolean isLogin = false;

	/** 是否有新的测评 */
	public static boolean eva = false;

	/** 获取验证码的倒计时，在注册与找回密码界面之间传递 */
	public static CountDownActivity.CustomCountDownTimer countDownTimer = null;

	/** 应用在存储卡上的目录 */
	private static final String APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/youthservice/";

	/** 图片目录（以/结尾，可直接拼接文件名） */
	public static final String SD_CARD_PIC_DIR = APP_DIR + "pic/";

	/** 录音目录（以/结尾，可直接拼接文件名） */
	public static final String SD_CARD_SOUND_DIR = APP_DIR + "sound/";

	/** 下载保存目录（以/结尾，可直接拼接文件名） */
	public static final String SAVE_DIR = APP_DIR + "download/";
}
