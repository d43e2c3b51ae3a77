package com.albetra.youthservice.bean;

/**
 * A counsellor, an item of "counsList" or the "counMap" object. The lists give cid, counsName
 * and img_url, the detail counName and img_url, the search counId, counsName and imgUrl.
 * status "1" means online in the lists and collected in the detail.
 */
public class CounselorsBean {
	private String cid;
	private String counId;
	private String counsName;
	private String counName;
	private String img_url;
	private String imgUrl;
	private String jobTitle;
	private String profession;
	private String skill;
	private String status;
	private String identification;
	private String appraisement;
	private String sucCases;
	private String reserver;

	public String getCid() {
		return cid;
	}
	public String getCounId() {
		return counId;
	}
	public String getCounsName() {
		return counsName;
	}
	public String getCounName() {
		return counName;
	}
	public String getImg_url() {
		return img_url;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public String getProfession() {
		return profession;
	}
	public String getSkill() {
		return skill;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIdentification() {
		return identification;
	}
	public String getAppraisement() {
		return appraisement;
	}
	public String getSucCases() {
		return sucCases;
	}
	public String getReserver() {
		return reserver;
	}
}
