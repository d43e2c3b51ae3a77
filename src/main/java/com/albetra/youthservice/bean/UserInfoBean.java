/*
 * Holds the user's profile fields, all as strings, with getters only. Reflective binding such as
 * Gson's fills each field by its exact name, so img_url and acctID must keep their spelling.
 */
package com.albetra.youthservice.bean;

/**
 * The user's profile, the "userMap" object.
 */
public class UserInfoBean {
	private String img_url;
	private String nickname;
	private String acctID;
	private String sex;
	private String birthday;
	private String interests;
	private String phone;

	public String getImg_url() {
		return img_url;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAcctID() {
		return acctID;
	}
	public String getSex() {
		return sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getInterests() {
		return interests;
	}
	public String getPhone() {
		return phone;
	}
}
