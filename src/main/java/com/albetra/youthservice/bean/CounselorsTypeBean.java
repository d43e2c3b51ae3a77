package com.albetra.youthservice.bean;

/**
 * A counsellor category, an item of "typeList".
 */
public class CounselorsTypeBean {
	private String dicId;
	private String typeName;
	private String count;

	public String getDicId() {
		return dicId;
	}
	public String getTypeName() {
		return typeName;
	}
	public String getCount() {
		return count;
	}
}
