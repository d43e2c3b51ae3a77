/*
 * Groups event types as static nested classes under one holder. The empty classes carry no data,
 * so a receiver tells them apart by class alone. LoginEvent, SelectCounselor, TabChangeNormal and
 * TabChangeEvent carry values set by their constructors in public, non-final fields that any
 * holder of the event may read or change.
 */
package com.albetra.youthservice.events;

/**
 * 所有的事件类 放一起 方便管理
 *
 */
public class PubEvent {
	/**
	 * 网络重连事件
	 */
    public static class ReLoginEvent{}
    /**
	 * 本地更新咨询列表事件
	 */
    public static class UpDateFunnyMental{}
    /**
	 * 更新个人中心个人信息数据
	 */
    public static class UpdateUserInfo{}
    /**
	 * 更新个人中心订单数据
	 */
    public static class UpDateOrderInfo{}
    /**
    * 更新我的收藏列表事件
	 */
    public static class UpDateCommentList{}
    /**
     * 更新留言列表
     */
    public static class UpDateMessageCenterList{}
    /**
     * 更新青春空间页面的部分数据
     */
    public static class UpdateZoneInfo{}
    /**
     * 刷新在线咨询的已预约页面
     */
    public static class UpdateOnlineOrderInfo{}
    /**
     * 自动刷新在线咨询的已预约页面和我的咨询页面
     */
    public static class UpdateFreeConsultationInfo{}
    /**
	 * 登录事件
	 */
    public static class LoginEvent{
    	/**
    	 * Both strings are stored exactly as passed; nothing here copies, trims or checks them for
    	 * null.
    	 */
    	public String userName;
    	public String password;
    	public LoginEvent(String userName,String password) {
    		this.userName = userName;
    		this.password = password;
		}
    }
    /**
	 * 选择咨询师事件
	 */
    public static class SelectCounselor{
    	public String countId;
    	public String countName;
    	public SelectCounselor(String countId,String countName) {
    		this.countId = countId;
    		this.countName = countName;
		}
    }
	
    /**
	 * 默认切换事件
	 */
    public static class TabChangeNormal{
		public int targetTag;

		public TabChangeNormal(int targetTag) {
			this.targetTag = targetTag;
		}
	}
	/**
	 * tab切换事件
	 */
    public static class TabChangeEvent{
		public int currentTag;
		
		public TabChangeEvent(int currentTag) {
			this.currentTag = currentTag;
		}
	}
    

}
