/*
 * Sends each app request as an HTTP POST through the xUtils HttpUtils client. Every endpoint
 * method follows the same two steps: it stores the matching InterfaceConstants URL in the public
 * url field, then passes that URL, the caller's RequestParams and callback to send. send builds a
 * fresh client with 60-second timeouts, logs the URL and query parameter names, and posts.
 * Responses reach the caller only through the callback; no method here returns or parses them.
 * downloadFile is separate and saves a remote file to a local path.
 */
package com.albetra.youthservice.http;

import com.albetra.youthservice.tools.Log;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 功能：JSON请求发送 <br />
 */
public class InterfaceTool {
	/**
	 * Holds the endpoint most recently chosen by a method on this instance. send receives the URL
	 * as an argument, so changing this field afterwards does not redirect a request already
	 * started.
	 */
	public String url;
	/**
	 * Both timeouts are in milliseconds, so 60000 ms is 60 s. They are final instance fields, so
	 * every instance uses the same values, and send applies them to each client it builds.
	 */
	public final int TIMEOUT = 60000; // 连接超时时间(60s)
	public final int SO_TIMEOUT = 60000; // 读取超时时间(60s)

	/**
	 * success标志
	 */
	public static final String FLAG_SUCESS = "0000";
	/**
	 * 初始化
	 */
	public void init(RequestParams params, RequestCallBack<String> callBack) {
		url = InterfaceConstants.init;
		send(url, params, callBack);
	}
	
	/**
	 * 删除测试结果
	 */
	public void delResult(RequestParams params, RequestCallBack<String> callBack) {
		url = InterfaceConstants.delResult;
		send(url, params, callBack);
	}
	
	
	/**
	 * 注册
	 */
	public void register(RequestParams params, RequestCallBack<String> callBack) {
		url = InterfaceConstants.register;
		send(url, params, callBack);
	}
	
	/**
	 * 登录
	 */
	public void login(RequestParams params, RequestCallBack<String> callBack) {
		url = InterfaceConstants.login;
		send(url, params, callBack);
	}

	/**
	 * 获取校验码
	 */
	public void getCode(RequestParams params, RequestCallBack<String> callBack) {
		url = InterfaceConstants.getCode;
		send(url, params, callBack);
	}
	
	/**
	 * 验证校验码
	 */
	public void checkCode(RequestParams params, RequestCallBack<String> callBack) {
		url = InterfaceConstants.checkCode;
		send(url, params, callBack);
	}
	
	/**
	 * 个人中心
	 */
	public void userCenter(RequestParams params, RequestCallBack<String> callBack) {
		url = InterfaceConstants.userCenter;
		send(url, params, callBack);
	}
	
	/**
	 * 修改个人信息
	 */
	public void modify(RequestParams params, RequestCallBack<String> callBack) {
		url = InterfaceConstants.modify;
		send(url, params, callBack);
	}
	
	/**
	 * 获取个人信息
	 */
	public void userInfo(RequestParams params, RequestCallBack<String> callBack) {
		url = InterfaceConstants.userInfo;
		send(url, params, callBack);
	}
	
	/**
	 * 修改密码
	 */
	public void modifyPwd(RequestParams params, RequestCallBack<String> callBack) {
		url = InterfaceConstants.modifyPwd;
		send(url, params, callBack);
	}
	
	/**
	 * 重置密码
	 */
	public void resetPwd(RequestParams params, RequestCallBack<String> callBack) {
		url = InterfaceConstants.resetPwd;
		send(url, params, callBack);
	}
	
	/**
	 * 留言列表
	 */
	public void messageList(RequestParams params,
			RequestCallBack<String> callBack) {
		url = InterfaceConstants.messageList;
		send(url, params, callBack);	
	}
	
	/**
	 * 留言详情
	 */
	public void messageInfo(RequestParams params,
			RequestCallBack<String> callBack) {
		url = InterfaceConstants.messageInfo;
		send(url, params, callBack);	
	}
	
	/**
	 * 关于
	 */
	public void aboutSoft(RequestParams params,
			RequestCallBack<String> callBack) {
		url = InterfaceConstants.aboutSoft;
		send(url, params, callBack);	
	}
	
	/**
	 * 检查更新
	 */
	public void checkVersion(RequestParams params,
			RequestCallBack<String> callBack) {
		url = InterfaceConstants.checkVersion;
		send(url, params, callBack);	
	}
	
	/**
	 *我的轻咨询
	 */
	public void myConsultList(RequestParams params,
			RequestCallBack<String> callBack) {
		url = InterfaceConstants.myConsultList;
		send(url, params, callBack);	
	}
	
	/**
	 * 咨询分类列表
	 */
	public void counselorsTypeList(RequestParams params,
			RequestCallBack<String> callBack) {
		url = InterfaceConstants.counselorsTypeList;
		send(url, params, callBack);	
	}
	
	/**
	 * 咨询师列表
	 */
	public void counselorsList(RequestParams params,
			RequestCallBack<String> callBack) {
		url = InterfaceConstants.counselorsList;
		send(url, params, callBack);	
	}
	
	/**
	 * 读取咨询师详情
	 */
	public void counsInfo(RequestParams params,
			RequestCallBack<String> callBack) {
		url = InterfaceConstants.counsInfo;
		send(url, params, callBack);	
	}
	
	/**
	 * 读取聊天内容
	 */
	public void talkList(RequestParams params,
			RequestCallBack<String> callBack) {
		url = InterfaceConstants.talkList;
		send(url, params, callBack);	
	}
	/**
	 *发送聊天内容
	 */
	public void sendTalk(RequestParams params,
			RequestCallBack<String> callBack) {
		url = InterfaceConstants.sendTalk;
		send(url, params, callBack);	
	}
	
	//在线预约
	/**
	 * 读取免费咨询下时间列表，在选择历史问题前使用
	 */
	public void reqIndex(RequestParams params,
			RequestCallBack<String> callBack) {
		url = InterfaceConstants.reqIndex;
		send(url, params, callBack);	
	}
	/**
	 * 预约
	 */
	public void reserve(RequestParams params,
			RequestCallBack<String> callBack) {
		url = InterfaceConstants.reserve;
		send(url, params, callBack);	
	}
	
	/**
	 * 读取时间列表
	 */
	public void reqTime(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.reqTime;
		send(url, params, callBack);	
	}
	
	/**
	 * 我的预约列表
	 */
	public void myReserveList(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.myReserveList;
		send(url, params, callBack);	
	}
	
	/**
	 * 读取预约详情
	 */
	public void reserveInfo(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.reserveInfo;
		send(url, params, callBack);	
	}
	
	
	/**
	 * 取消预约/评价
	 */
	public void updateResInfo(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.updateResInfo;
		send(url, params, callBack);	
	}
	
	//****************我的评测/test************************
	/**
	 *我的评测列表
	 */
	public void myEvalList(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.myEvalList;
		send(url, params, callBack);	
	}
	/**
	 * 评测试卷列表
	 */
	public void evaList(RequestParams params,RequestCallBack<String> callBack) {
		// evaList sends to the evalList endpoint even though the method name is shorter.
		url = InterfaceConstants.evalList;
		send(url, params, callBack);	
	}
	
	/**
	 * 读取祈使内容
	 */
	public void inforList(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.inforList;
		send(url, params, callBack);	
	}
	
	/**
	 * 读取资讯头条列表
	 */
	public void comList(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.comList;
		send(url, params, callBack);	
	}
	/**
	 * 获取资讯详情
	 */
	public void infor(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.infor;
		send(url, params, callBack);	
	}
	/**
	 * 获取banner列表
	 */
	public void bannerList(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.bannerList;
		send(url, params, callBack);	
	}
	/**
	 * 获取banner详情
	 */
	public void bannerInfo(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.bannerInfo;
		send(url, params, callBack);	
	}
	/**
	 * 点赞
	 */
	public void praise(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.praise;
		send(url, params, callBack);	
	}
	/**
	 * 评论
	 */
	public void comment(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.comment;
		send(url, params, callBack);	
	}
	/**
	 * 点赞列表
	 */
	public void praiseList(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.praiseList;
		send(url, params, callBack);	
	}
	/**
	 * 收藏
	 */
	public void collect(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.collect;
		send(url, params, callBack);	
	}
	/**
	 * 我的收藏
	 */
	public void myCollections(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.myCollections;
		send(url, params, callBack);	
	}
	/**
	 * 搜索
	 */
	public void search(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.search;
		send(url, params, callBack);	
	}
	/**
	 * 感觉涂鸦
	 */
	public void painting(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.painting;
		send(url, params, callBack);	
	}
	/**
	 * 上传失败的感觉涂鸦
	 */
	public void uploadPhoto(RequestParams params,RequestCallBack<String> callBack) {
		// Posts to the same painting endpoint as painting, with identical steps; only the method
		// name differs.
		url = InterfaceConstants.painting;
		send(url, params, callBack);	
	}
	
	
	/**
	 * 问卷题目
	 */
	public void questEval(RequestParams params,RequestCallBack<String> callBack) {
		// Constant names and paths differ here: EVAL resolves to the evalInfo path, EVAL_RESULT to
		// sendResult and ANAY_RESULT to analysis.
		url = InterfaceConstants.EVAL;
		send(url, params, callBack);	
	}
	/**
	 * 保存问卷数据
	 */
	public void sendResult(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.EVAL_RESULT;
		send(url, params, callBack);	
	}
	/**
	 *查询测试结果
	 */
	public void analysisEval(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.ANAY_RESULT;
		send(url, params, callBack);	
	}
	
	/**
	 * 评测结果详情
	 */
	public void resultInfo(RequestParams params,RequestCallBack<String> callBack) {
		url = InterfaceConstants.resultInfo;
		send(url, params, callBack);	
	}
	
	//******************************
	/**
	 * 发送请求
	 * 
	 * @param url
	 *            请求URL
	 * @param params
	 *            请求参数
	 * @param callBack
	 *            回调接口
	 */
	public void send(String url, RequestParams params,
			RequestCallBack<String> callBack) {
		// A new client is created per call, so the timeouts set here affect only this request and
		// no client state is shared between calls.
		HttpUtils httpUtils = new HttpUtils();
		// configSoTimeout bounds the wait for data once connected and configTimeout bounds
		// establishing the connection; both take milliseconds.
		httpUtils.configSoTimeout(SO_TIMEOUT);
		httpUtils.configTimeout(TIMEOUT);
		
		// 输出请求参数名(不输出参数值，避免密码等写入日志)
		String ps = "";
		Log.d(url);
		// The emptiness check matters: with no query parameters ps stays empty, and substring(0,
		// -1) below would throw StringIndexOutOfBoundsException.
		if (params != null && params.getQueryStringParams() != null
				&& !params.getQueryStringParams().isEmpty()) {
			// Joins the names with a trailing '&': for names uid and pwd, ps becomes "uid&pwd&",
			// and the substring below drops the last character to log params[?uid&pwd]. Only
			// parameters in the query-string list are named; body parameters are not listed in the
			// log.
			for (int i = 0; i < params.getQueryStringParams().size(); i++) {
				ps += params.getQueryStringParams().get(i).getName() + "&";
			}
			Log.d("params[?"+ ps.substring(0, ps.length() - 1) + "]");
		}
		// Both branches use POST. A null params selects the library overload without parameters,
		// and results arrive through callBack rather than as a return value.
		if (params != null) {
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
		}else {
			httpUtils.send(HttpRequest.HttpMethod.POST, url, callBack);
		}
	}
	/**
	 * 文件下载
	 * @param url
	 * @param dowmloadPath
	 * @param callBack
	 */
	public void downloadFile(String url, String dowmloadPath,RequestCallBack<File> callBack){
		// Unlike send, this sets no timeouts, so the client's defaults apply, and it logs the URL
		// at error level rather than debug.
		HttpUtils httpUtils = new HttpUtils();
		Log.e(url);
		// The two flags are the library's autoResume and autoRename. false starts the download
		// afresh instead of resuming a partial file, and true lets the library rename the saved
		// file from the server response.
		httpUtils.download(url, dowmloadPath, false, true, callBack);
	}
	
}
