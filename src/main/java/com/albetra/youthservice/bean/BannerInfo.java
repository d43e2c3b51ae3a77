/*
 * Holds a banner's image URL, title and text, with getters only; reflective JSON binding such as
 * Gson's fills the fields by their names.
 */
package com.albetra.youthservice.bean;

/**
 * A banner's detail, the "bannerMap" object.
 */
public class BannerInfo {
	private String imgUrl;
	private String title;
	private String contents;

	public String getImgUrl() {
		return imgUrl;
	}
	public String getTitle() {
		return title;
	}
	public String getContents() {
		return contents;
	}
}
