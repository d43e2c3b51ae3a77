/*
 * Runs the forgotten-password flow in two server calls. getCode sends an SMS code request and
 * restarts the inherited countdown. checkCode verifies the phone and code and opens
 * ResetPasswordActivity with the account id the server returns. The @OnClick handler checks the
 * input locally before making either call. Both calls read the shared GlobalVar token and report
 * errors with toasts. A ReLoginEvent arriving on the EventBus closes the screen.
 */
package com.albetra.youthservice.activity.userInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.albetra.youthservice.R;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.Constants;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.tools.PubTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 忘记密码
 * 
 */
public class FindPasswordActivity extends CountDownActivity {

	@ViewInject(R.id.mobileEdtTxt)
	private EditText mobileEdtTxt;
	@ViewInject(R.id.codeEdtTxt)
	private EditText codeEdtTxt;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
		// Injection has to follow setContentView so the @ViewInject fields and the @OnClick
		// handler can find their views in the inflated layout.
		ViewUtils.inject(this);
		// This is paired with unregister in onDestroy, and it is what lets a ReLoginEvent posted
		// elsewhere reach this screen.
		EventBus.getDefault().register(this);
		titleBack();
	}
	
	/**
	 * 该接口
	 * 1、回到登录页
	 * @param event
	 */
	public void onEventMainThread(PubEvent.ReLoginEvent event){
		finish();
	}
	
	
	/**
	 * 获取验证码
	 */
	public void getCode(){
		// The number is trimmed here, matching the trimmed value the format check in
		// onClickListener validated.
		String phone = mobileEdtTxt.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);
		params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		params.addQueryStringParameter("type", "2");
		InterfaceTool it = new InterfaceTool();
		it.getCode(params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				ShowProgressDialog(R.string.pub_wait);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean sucess = jsonObj.getBoolean("success");
					if (sucess) {
						// The timer is held in a shared static, so any timer still running from an
						// earlier request is cancelled first; countDown(), inherited from
						// CountDownActivity, then starts a fresh one.
						if(Constants.countDownTimer!=null)
						Constants.countDownTimer.cancel();
						countDown();
						// The returned code is only logged and is never put into codeEdtTxt, so
						// the user still has to type it.
						String code = jsonObj.getString("codeWord");
						Log.d(code);
					} else {
						String msg = jsonObj.getString("msg");
						// A failure with an empty "msg" shows nothing to the user.
						if(!TextUtils.isEmpty(msg)){
							showToast(msg);
						}
					}
				} catch (JSONException e) {
					// Reached when the body is not JSON or lacks "success" or the branch's key,
					// because getBoolean and getString throw on a missing key.
					showToast(getResources().getString(R.string.pub_http_data_loading_error_exception));
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				showFailure(errorMsg);
			}
		});
	}
	
	/**
	 * 检验手机号和验证码是否正确
	 */
	public void checkCode(){
		// Declared final because the callback passes it to ResetPasswordActivity after the
		// response arrives.
		final String mobile = mobileEdtTxt.getText().toString().trim();
		String code = codeEdtTxt.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", mobile);
		params.addQueryStringParameter("codeWord", code);
		params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		InterfaceTool it = new InterfaceTool();
		it.checkCode(params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				ShowProgressDialog(R.string.pub_wait);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean sucess = jsonObj.getBoolean("success");
					Log.d(jsonObj);
					if (sucess) {
						showToast(getResources().getString(R.string.zhmm_find_pwd));
						// The acctID from the response travels with the phone to the reset screen.
						// This activity is not finished, so it stays on the back stack.
						String acctId = jsonObj.getString("acctID");
						Intent intent = new Intent(FindPasswordActivity.this,ResetPasswordActivity.class);
						intent.putExtra("phone", mobile);
						intent.putExtra("acctId", acctId);						
						startActivity(intent);
					} else {
						String msg = jsonObj.getString("msg");
						if(!TextUtils.isEmpty(msg)){
							showToast(msg);
						}
					}
				} catch (JSONException e) {
					showToast(getResources().getString(R.string.pub_http_data_loading_error_exception));
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				showFailure(errorMsg);
			}
		});
	}
	
	
	@OnClick({R.id.findPwdBtn,R.id.getCodeBtn})
	public void onClickListener(View view){
		switch (view.getId()) {
		case R.id.getCodeBtn:
			String errorTips= "";
			// The emptiness check reads the untrimmed text, while the format check trims first.
			// Only the first failing rule's message is shown.
			if(TextUtils.isEmpty(mobileEdtTxt.getText().toString())){
				errorTips = getResources().getString(R.string.mobile_empty_tips);
			}else if(!PubTools.isMobileNO(mobileEdtTxt.getText().toString().trim())){
				errorTips = getResources().getString(R.string.mobile_error_format_tips);
			}
			if(TextUtils.isEmpty(errorTips)){
				getCode();
			}else{
				showToast(errorTips);
			}
			break;
		case R.id.findPwdBtn:
			// Before verification the phone is only checked for emptiness and gets no format
			// check; the code is trimmed before its emptiness test.
			if(TextUtils.isEmpty(mobileEdtTxt.getText().toString())){
				showToast(getResources().getString(R.string.mobile_empty_tips));
				return;
			}
			if(TextUtils.isEmpty(codeEdtTxt.getText().toString().trim())){
				showToast(getResources().getString(R.string.zhmm_identifying_hode_empty_tips));
				return;
			}
			checkCode();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	
}
