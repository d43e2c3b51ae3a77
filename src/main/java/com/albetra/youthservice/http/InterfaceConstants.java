/*
 * Builds the app's endpoint URLs once, during class initialization, by appending a path name to a
 * base address, and also names UTF-8 as the character set. The base is read from the system
 * property youthservice.api with a built-in fallback host, so the property has to be set before
 * anything first touches this class; setting it afterwards changes none of the URLs. InterfaceTool
 * reads these strings and posts requests to them.
 */
package com.albetra.youthservice.http;

/**
 * 
 * 功能: 接口常量 <br />
 */
public class InterfaceConstants {
	
	/**
	 * 字符编码规范
	 */
	public static final String CHARSET = "UTF-8";
	/**
	 * 接口ip
	 */
	private static final String interface_ip=System.getProperty("youthservice.api", "http://api.sample-host.example:10000/");
	/**
	 * 初始化
	 */
	public static final String init=interface_ip+"init";
	/**
	 * 登录
	 */
	public static final String login=interface_ip+"login";
	/**
	 * 删除测试结果
	 */
	public static final String delResult=interface_ip+"delResult";
	/**
	 * 注册
	 */
	public static final String register=interface_ip+"register";
	/**
	 * 获取验证码
	 */
	public static final String getCode=interface_ip+"getCode";
	/**
	 * 验证校验码
	 */
	public static final String checkCode=interface_ip+"checkCode";
	/**
	 * 个人中心
	 */
	public static final String userCenter=interface_ip+"userCenter";
	/**
	 * 修改个人信息
	 */
	public static final String modify=interface_ip+"modify";
	/**
	 * 获取用户信息
	 */
	public static final String userInfo=interface_ip+"userInfo";
	/**
	 * 修改密码
	 */
	public static final String modifyPwd=interface_ip+"modifyPwd";
	/**
	 * 重置密码
	 */
	public static final String resetPwd=interface_ip+"resetPwd";
	
	
	//留言  消息
	
	public static final String messageList = interface_ip+"messageList";
	/**
	 * Like its neighbors, this is joined with no separator, so the base must end in a slash: a
	 * base ending in port 10000 plus a slash gives a path ending 10000/messageInfo, while a base
	 * without the slash fuses them into 10000messageInfo. Because the base comes from a method
	 * call, none of these fields is a compile-time constant; other classes read them from this
	 * class at run time instead of inlining a copy.
	 */
	public static final String messageInfo = interface_ip+"messageInfo";
	
	/**
	 * 关于
	 */
	public static final String aboutSoft=interface_ip+"aboutSoft";
	/**
	 * 检查更新
	 */
	public static final String checkVersion=interface_ip+"checkVersion";
	
//	我的轻咨询
	public static final String myConsultList=interface_ip+"myConsultList";
//	咨询师分类
	public static final String counselorsTypeList=interface_ip+"counselorsTypeList";
//	咨询师列表
	public static final String counselorsList=interface_ip+"counselorsList";
//	咨询师信息
	public static final String counsInfo=interface_ip+"counsInfo";
//	查询对话列表
	public static final String talkList=interface_ip+"talkList";
//	发送聊天内容
	public static final String sendTalk=interface_ip+"sendTalk";
	
	
	//在线预约
	/**
	 * 读取免费咨询下时间列表，在选择历史问题前使用
	 */
	public static final String reqIndex = interface_ip+"reqIndex";
	/**
	 * 预约
	 */
	public static final String reserve = interface_ip+"reserve";
	/**
	 * 读取时间列表
	 */
	public static final String reqTime = interface_ip+"reqTime";
	/**
	 * 我的预约列表
	 */
	public static final String myReserveList = interface_ip+"myReserveList";
	/**
	 * 读取预约详情
	 */
	public static final String reserveInfo = interface_ip+"reserveInfo";
	/**
	 * 取消预约
	 */
	public static final String updateResInfo = interface_ip+"updateResInfo";
	
	
	
//	评测
	/**
	 * 我的评测列表
	 */
	public static final String myEvalList = interface_ip+"myEvalList";
	/**
	 * 问卷题目
	 */
	public static final String EVAL = interface_ip+"evalInfo";
	/**
	 * 获取分析结果
	 */
	public static final String ANAY_RESULT = interface_ip+"analysis";
	/**
	 * 发送评测结果
	 */
	public static final String EVAL_RESULT = interface_ip+"sendResult";
	/**
	 * 评测结果详情
	 */
	public static final String resultInfo = interface_ip+"resultInfo";
	
	
//	青春空间接口
	/**
	 * 评测试卷列表
	 */
	public static final String evalList = interface_ip+"evalList";
	/**
	 * 读取祈使内容
	 */
	public static final String inforList = interface_ip+"inforList";
	/**
	 * 读取资讯头条列表
	 */
	public static final String comList = interface_ip+"comList";
	/**
	 * 获取资讯详情
	 */
	public static final String infor = interface_ip+"infor";
	/**
	 * 获取banner列表
	 */
	public static final String bannerList = interface_ip+"bannerList";
	/**
	 * 获取banner详情
	 */
	public static final String bannerInfo = interface_ip+"bannerInfo";
	/**
	 * 点赞/赞
	 */
	public static final String praise = interface_ip+"praise";
	/**
	 * 评论
	 */
	public static final String comment= interface_ip+"comment";
	/**
	 * 点赞列表
	 */
	public static final String praiseList = interface_ip+"praiseList";
	/**
	 * 收藏
	 */
	public static final String collect = interface_ip+"collect";
	/**
	 * 我的收藏
	 */
	public static final String myCollections  = interface_ip+"myCollections";
	/**
	 * 搜索
	 */
	public static final String search = interface_ip+"search";
	/**
	 * 感觉涂鸦
	 */
	public static final String painting = interface_ip+"painting";
}
