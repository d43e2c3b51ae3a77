/*
 * Drives sign-in. On creation it restores a saved session and skips straight to MainActivity when
 * the "islogin" preference is set. Otherwise the button path checks the fields, DES-encrypts the
 * password and calls login, which can also be started by a LoginEvent. A successful response is
 * written to GlobalVar and to the "user_info" preferences. The flow then either sends the user to
 * change the password or marks the session logged in, registers the JPush alias and opens
 * MainActivity.
 */
package com.albetra.youthservice.activity.userInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.MainActivity;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.Constants;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.DESUtils;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.tools.PreTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 登录页
 * 
 */
public class LoginActivity extends BaseActivity {

	@ViewInject(R.id.userNameEdtTxt)
	private EditText userNameEdtTxt;
	@ViewInject(R.id.pwdEdtTxt)
	private EditText pwdEdtTxt;
	@ViewInject(R.id.loginBtn)
	private Button loginBtn;
	@ViewInject(R.id.registerTv)
	private TextView registerTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		initView();
	}

	/**
	 * 初始化控件，查询上一次保存的登录信息
	 * 如果上一次自动登录，则此次为免登录直接跳转到首页
	 */
	public void initView() {
		
		// Every saved value lives in the "user_info" preference file, and this flag is written
		// only on the non-expired branch of a successful login.
		boolean islogin = PreTool.getBoolean("islogin", false, "user_info",this);
		//获取token
		GlobalVar.USER_INFO_USER_TOKEN = PreTool.getString("token", "", "user_info",this);
		if (islogin) {
			Constants.isLogin = islogin;
			GlobalVar.USER_INFO_USER_ID = PreTool.getString("userID", "", "user_info",this);
			GlobalVar.USER_INFO_USER_ACC = PreTool.getString("userName", "", "user_info",this);
			// The isShowHome extra asks MainActivity for its home view, and finish() keeps the
			// login screen off the back stack.
			Intent in = new Intent(LoginActivity.this,MainActivity.class);
			in.putExtra("isShowHome", true);
			startActivity(in);
			finish();
		}
	}

	@OnClick({ R.id.registerTv,R.id.loginBtn,R.id.forgetPwdTv })
	public void onClickListener(View view) {
		switch (view.getId()) {
		case R.id.registerTv:
			Intent intent = new Intent(this, RegisterActivity.class);			
			startActivity(intent);
			break;
		case R.id.loginBtn:
			if (loginChecked()) {
				// 调用登录接口
		           //对密码进行加密
	            try {
					// The password is encrypted with DESUtils under a fixed key string before it
					// is sent. If encryption throws, the exception is only printed and no request
					// goes out.
					String encryptPwd = DESUtils.encryptDES(pwdEdtTxt.getText().toString().trim(),"CHANGEME");
					login(userNameEdtTxt.getText().toString().trim(), encryptPwd);
				} catch (Exception e) {	
					e.printStackTrace();
				}
			}
			break;
		case R.id.forgetPwdTv://1、忘记密码
			Intent fIntent = new Intent(this, FindPasswordActivity.class);			
			startActivity(fIntent);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * This handler consumes the TabChangeEvent that this activity posts itself after a successful
	 * login, and it does nothing with it.
	 */
	public void onEventMainThread(PubEvent.TabChangeEvent event){
		
	}

	/**
	 * 登录校验
	 * 
	 * @return
	 */
	public boolean loginChecked() {

		// The user name is checked before the password, so with both fields empty only the
		// user-name tip appears.
		String errorTips = "";

		if (TextUtils.isEmpty(userNameEdtTxt.getText().toString())) {
			errorTips = this.getResources().getString(R.string.user_name_empty_tips);
		} else if (TextUtils.isEmpty(pwdEdtTxt.getText().toString())) {
			errorTips = this.getResources().getString(R.string.password_empty_tips);
		}

		if (!TextUtils.isEmpty(errorTips)) {
			showToast(errorTips);
			return false;
		} else {
			return true;
		}
	}
	
	
	/**
	 * 1、接收登陆事件
	 * 
	 * @param event
	 */
	public void onEventMainThread(PubEvent.LoginEvent event){
		// The event's values are passed through unchanged, with no encryption here, so the poster
		// must supply the password in the form the server expects.
		login(event.userName, event.password);
	}
	
	
	
	/**
	 * 用户登录
	 * 
	 * @param userName
	 *            :用户名
	 * @param userPwd
	 *            ：用户密码
	 */
	public void login(final String userName, final String userPwd) {

		RequestParams params;
		// The request is built with UTF-8 so that non-ASCII user names are encoded correctly in
		// the query string.
		params = new RequestParams("UTF-8");
		params.addQueryStringParameter("userName", userName);
		params.addQueryStringParameter("userPwd", userPwd);
		params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		
		InterfaceTool it = new InterfaceTool();
		it.login(params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				ShowProgressDialog(getResources().getString(R.string.pub_wait));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					boolean success = jsonObj.getBoolean("success");
					if (success) {
						// The response must contain "acctid", "token" and "isLmm"; any missing key
						// throws and falls into the JSON error toast below.
						String userid = jsonObj.getString("acctid");
						String token = jsonObj.getString("token");
						String islmm = jsonObj.getString("isLmm");
						//登录成功后，将token保存在内存中
						GlobalVar.USER_INFO_USER_TOKEN = token;
						GlobalVar.USER_INFO_USER_ID = userid;
						PreTool.putString("token", token,"user_info", LoginActivity.this);
						PreTool.putString("userID", userid,"user_info", LoginActivity.this);
						// The name stored is the one sent, not one taken from the response.
						PreTool.putString("userName", userName,"user_info", LoginActivity.this);
						try {
							// userPwd is the value that was sent, which on the button path is
							// already encrypted, so the stored value goes through DESUtils a
							// second time.
							String encrpytPw = DESUtils.encryptDES(userPwd,"CHANGEME");
							PreTool.putString("userPwd", encrpytPw,"user_info", LoginActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
						}
						//密码是否过期状态码
						if(islmm.equals("1")){//过期状态
							// On this branch "islogin" is not saved and the activity is not
							// finished, so the next launch shows the login form again.
							startActivity(new Intent(LoginActivity.this,AlterPasswordActivity.class));
							showToast(getResources().getString(R.string.login_resetting_mima));
						}else{
							//保存登录状态
							PreTool.putBoolean("islogin",true,"user_info",LoginActivity.this);
							
							//极光推送
							JPushInterface.setAliasAndTags(getApplicationContext(),
									userid, null, mTagsCallback);
							
							//将是否登录标识置为true
							Constants.isLogin = true;
							//保存登录用户id
							GlobalVar.USER_INFO_USER_ID = userid;
							GlobalVar.USER_INFO_USER_ACC = userName;
							//跳转到主页
							Intent in = new Intent(LoginActivity.this,MainActivity.class);
							in.putExtra("isShowHome", true);
							startActivity(in);
							//发送主页切换事件，显示已登录状态下的主页
							EventBus.getDefault().post(new PubEvent.TabChangeEvent(0));
							finish();
						}
					} else {
						String msg = jsonObj.getString("msg");
						if (!TextUtils.isEmpty(msg)) {
							showToast(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(getResources().getString(R.string.pub_http_data_loading_error_exception));
				}
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				showFailure(errorMsg);
			}

		});
	}


	
	  //极光推送
	
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Codes 0 and 6002 each get their own string resource, and any other code is appended
			// to a generic message. For example, code 6012 logs that message followed by "6012".
			switch (code) {
			case 0:
				logs = getResources().getString(R.string.login_szbqhbmcg);
				break;

			case 6002:
				logs = getResources().getString(R.string.login_wfszbmgbqycs_smhcs);
				break;

			default:
				logs = getResources().getString(R.string.login_false_error_code) + code;
				break;
			}

			Log.d(logs);
		}

	};
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
