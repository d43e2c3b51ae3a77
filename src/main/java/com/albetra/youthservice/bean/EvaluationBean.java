package com.albetra.youthservice.bean;

/**
 * A test, an item of "evaList"; type is "趣味心理" for a fun test or "专业测评".
 */
public class EvaluationBean {
	private String evalId;
	private String type;
	private String title;
	private String contents;

	public String getEvalId() {
		return evalId;
	}
	public String getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public String getContents() {
		return contents;
	}
}
