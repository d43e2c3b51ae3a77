/*
 * Holds one reservation, all fields as strings, with getters only. Reflective binding such as
 * Gson's fills each field by its exact name.
 */
package com.albetra.youthservice.bean;

/**
 * A reservation, an item of "resList" or "reseList" (the search, which gives counName instead
 * of counsName) or the "resInfoMap" object.
 */
public class MyOrderBean {
	private String resId;
	private String status;
	private String imgUrl;
	private String resName;
	private String sex;
	private String phone;
	/**
	 * The upper-case name must match the JSON key as it stands; a lower-case rename would leave
	 * this field null.
	 */
	private String QQ;
	private String age;
	private String resDate;
	private String resTime;
	private String contents;
	private String payType;
	/**
	 * counsName and counName are kept side by side because each reply fills only one of them;
	 * readers pick the getter that matches the source, and the other returns null.
	 */
	private String counsId;
	private String counsName;
	private String counName;

	public String getResId() {
		return resId;
	}
	public String getStatus() {
		return status;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getResName() {
		return resName;
	}
	public String getSex() {
		return sex;
	}
	public String getPhone() {
		return phone;
	}
	public String getQQ() {
		return QQ;
	}
	public String getAge() {
		return age;
	}
	public String getResDate() {
		return resDate;
	}
	public String getResTime() {
		return resTime;
	}
	public String getContents() {
		return contents;
	}
	public String getPayType() {
		return payType;
	}
	public String getCounsId() {
		return counsId;
	}
	public String getCounsName() {
		return counsName;
	}
	public String getCounName() {
		return counName;
	}
}
