/*
 * Holds the home page's consults, eva and mes strings and its banner list, with getters only; the
 * field names must match the JSON keys, because reflective binding such as Gson's fills them by
 * name.
 */
package com.albetra.youthservice.bean;

import java.util.List;

/**
 * The home page summary, the "indexList" object.
 */
public class IndexBean {
	private String consults;
	private String eva;
	private String mes;
	private List<BannerBean> bannerList;

	public String getConsults() {
		return consults;
	}
	public String getEva() {
		return eva;
	}
	public String getMes() {
		return mes;
	}
	public List<BannerBean> getBannerList() {
		return bannerList;
	}
}
