package com.albetra.youthservice.bean;

/**
 * A person who praised an article, an item of "praiseList".
 */
public class PraiseBean {
	private String imgUrl;
	private String acctId;

	public String getImgUrl() {
		return imgUrl;
	}
	public String getAcctId() {
		return acctId;
	}
}
