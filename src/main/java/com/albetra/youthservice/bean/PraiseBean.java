package com.albetra.youthservice.bean;

/**
 * A person who praised an article, an item of "praiseList".
 */
public class PraiseBean {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}
}
