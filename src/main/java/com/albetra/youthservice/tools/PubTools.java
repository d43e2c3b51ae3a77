/*
 * Gathers small helpers: device and app facts, input checks by precompiled regex, and dp, px and
 * seconds conversions. Reads that can fail (version name, IMEI, IMSI, local IP) catch exceptions
 * and return an empty string instead of null.
 */
package com.albetra.youthservice.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * 公共工具：设备信息、输入校验、单位换算
 */
public class PubTools {

	/** 大陆手机号：1开头，第二位3-9，共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 用户名中的特殊字符：标点、数学符号、货币符号、空白（下划线除外；表情另行检查） */
	private static final Pattern SPECIAL_CHAR = Pattern.compile("[\\p{P}\\p{Sm}\\p{Sc}\\p{Sk}\\s&&[^_]]");

	/** 安全的密码：同时含有字母和数字 */
	private static final Pattern SAFE_PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d).+$");

	/**
	 * 应用版本名，读取失败为空字符串
	 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A null versionName also becomes an empty string.
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 设备IMEI，系统不允许读取（没有READ_PHONE_STATE权限等）时为空字符串
	 */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without permission getDeviceId throws, and the catch below returns an empty string.
			String imei = manager.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * SIM卡IMSI，系统不允许读取或没有SIM卡时为空字符串
	 */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = manager.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 手机型号
	 */
	public static String getPhoneModle() {
		return Build.MODEL;
	}

	/**
	 * 系统版本
	 */
	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 本机IP：先取WiFi地址，没有时取其他网络接口的IPv4地址，都没有时为空字符串
	 */
	@SuppressWarnings("deprecation")
	public static String getLocalIpAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
			if (ip != 0) {
				return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
			}
		} catch (Exception e) {
			// fall through to the network interfaces
		}
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// Loopback and IPv6 addresses are skipped; the first other IPv4 address in
					// enumeration order is returned.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(e);
		}
		return "";
	}

	/**
	 * 是否大陆手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string: 11 digits, a leading 1, the second digit 3 to 9; a +86
		// prefix or spaces fail.
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 用户名是否含有特殊字符
	 *
	 * @return true 含有特殊字符（不可用）
	 */
	public static boolean isUser(String userName) {
		// find looks for any one such character anywhere: "tom_1" gives false, "tom 1" gives true;
		// null gives false.
		return userName != null && SPECIAL_CHAR.matcher(userName).find();
	}

	/**
	 * 密码是否安全（字母和数字组合）
	 *
	 * @return true 安全
	 */
	public static boolean isMiMa(String password) {
		// The lookaheads need at least one ASCII letter and one digit anywhere: "abc123" passes,
		// "123456" fails.
		return password != null && SAFE_PASSWORD.matcher(password).matches();
	}

	/**
	 * 是否有可用的存储卡
	 */
	public static boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts; read-only media gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, giving 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px转dp
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// 10 px at density 1.5 is 6.67, and adding 0.5 then truncating gives 7.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 录音时长（秒）转为文字，四舍五入到整秒
	 */
	public static String floatToString(float seconds) {
		// Math.round rounds halves up: 2.5 gives "3", 2.4 gives "2".
		return String.valueOf(Math.round(seconds));
	}
}
