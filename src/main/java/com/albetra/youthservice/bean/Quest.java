/*
 * Holds the current question's fields as strings, filled one by one through the setters rather
 * than by parsing. Any field whose setter is not called stays null. evalTitle and curNum can only
 * be set, having no getters.
 */
package com.albetra.youthservice.bean;

/**
 * The current question of a test, filled by hand from the "questMap" object.
 */
public class Quest {
	private String evalTitle;
	private String intro;
	private String quTitle;
	private String questId;
	private String status;
	private String total;
	private String curNum;

	public void setEvalTitle(String evalTitle) {
		this.evalTitle = evalTitle;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getQuTitle() {
		return quTitle;
	}
	public void setQuTitle(String quTitle) {
		this.quTitle = quTitle;
	}
	public String getQuestId() {
		return questId;
	}
	public void setQuestId(String questId) {
		this.questId = questId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public void setCurNum(String curNum) {
		this.curNum = curNum;
	}
}
