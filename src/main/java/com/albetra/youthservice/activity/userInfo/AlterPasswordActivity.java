/*
 * Lets a signed-in user change their password by entering the old password and the new one twice.
 * The confirm click checks the input locally, encrypts both passwords with DESUtils and passes
 * them to modifyPwd. modifyPwd sends them with the stored token and account id through
 * InterfaceTool. A successful reply opens a dialog that cannot be dismissed; its button clears the
 * saved login, opens LoginActivity and posts a ReLoginEvent. The activity registers with EventBus
 * in onCreate and unregisters in onDestroy.
 */
package com.albetra.youthservice.activity.userInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.albetra.youthservice.R;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.DESUtils;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.tools.PreTool;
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
 * 修改密码
 */
public class AlterPasswordActivity extends BaseActivity {
	
	/** 旧密码 */
	@ViewInject(R.id.oldPwdEdtTxt)
	private EditText oldPwdEdtTxt;
	
	/** 新密码 */
	@ViewInject(R.id.newPwdEdtTxt)
	private EditText newpwdEdtTxt;
	
	/** 确认新密码 */
	@ViewInject(R.id.confirmPwdEdtTxt)
	private EditText confirmPwdEdtTxt;
	
	/** 确定 */
	@ViewInject(R.id.confirmBtn)
	private Button confirmBtn;
	
	/** 取消 */
	@ViewInject(R.id.cancleBtn)
	private Button cancleBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_password);
		ViewUtils.inject(this);
		// Registration must come before anything posts a ReLoginEvent, and it is matched by the
		// unregister in onDestroy.
		EventBus.getDefault().register(this);
		titleBack();
		initView();
	}
	
	public void initView(){
		
	}

	@OnClick({R.id.confirmBtn,R.id.cancleBtn})
	public void onClickListener(View v){
		switch(v.getId()){
		case R.id.cancleBtn:
			finish();
			break;
		case R.id.confirmBtn:			
			// Trimmed values are compared, so "abc " and "abc" count as equal.
			String oldPwd = oldPwdEdtTxt.getText().toString().trim();
			String newPwd = newpwdEdtTxt.getText().toString().trim();
			String confirmPwd = confirmPwdEdtTxt.getText().toString().trim();
		
			//两次输入的新密码不一致
			if(!newPwd.equals(confirmPwd)){
				// The mismatch check runs first, so a typo in the confirmation is reported before
				// the old password is compared.
				showToast(getResources().getString(R.string.zhmm_two_pwd_difference));
				return;
			}
			
			//提示新密码不能与原密码相同
			if(oldPwd.equals(newPwd)){
				showToast("新旧密码相同！");
				return;
			}
			
			//新密码不超过八位且未通过密码校验时提示不安全
			if(newPwd.length() < 9 && ! PubTools.isMiMa(newpwdEdtTxt.getText().toString().trim())){
				showToast(getResources().getString(R.string.pwd_no_safe));
				return;
			}

			try {
				// Both passwords are encrypted with the same key before sending, and the server
				// receives only the encrypted forms.
				modifyPwd(DESUtils.encryptDES(oldPwd, "DES_KEY_HERE"), DESUtils.encryptDES(newPwd, "DES_KEY_HERE"), true);
			} catch (Exception e) {
				// If encryption throws, the stack trace is printed and no request is sent.
				e.printStackTrace();
			}
			
		}
	}
	
	/** 修改密码 */
	public void modifyPwd(String oldPwd, String newPwd, final boolean isShowProgress){
		RequestParams params = new RequestParams();
		// The token and account id are read from GlobalVar at call time, so they must already hold
		// the signed-in user's values.
		params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
		params.addQueryStringParameter("oldPwd", oldPwd);
		params.addQueryStringParameter("newPwd", newPwd);
		new InterfaceTool().modifyPwd(params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// The progress dialog is shown only when the caller asks for it.
				if(isShowProgress)
					ShowProgressDialog(R.string.pub_wait);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The dialog is dismissed before parsing, so it also closes when the reply is
					// malformed.
					dismissProgressDialog();
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					// getBoolean throws JSONException if "success" is missing, and the catch then
					// shows the generic loading-error toast.
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						showReLoginDialog();
					}else{
						String msg = jsonObj.getString("msg");
						showToast(msg);
					}
				} catch (JSONException e) {
					showToast(getResources().getString(R.string.pub_http_data_loading_error_exception));
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				showFailure(errorMsg);
			}
		});
	}
	
	/** 提示重新登录 */
	public void showReLoginDialog(){
		// The dialog is not cancelable, so the positive button is the only way out and always
		// forces a re-login.
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.pub_hit)).setMessage(getResources().getString(R.string.zhmm_mmygx_qcxdl))
		.setCancelable(false)
		.setPositiveButton(getResources().getString(R.string.pub_confirm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The saved user id, name and password are blanked and islogin is set false in the
				// "user_info" preferences, so the login screen starts empty.
				PreTool.putString("userID", "", "user_info", AlterPasswordActivity.this);
				PreTool.putString("userName", "", "user_info", AlterPasswordActivity.this);
				PreTool.putString("userPwd", "", "user_info", AlterPasswordActivity.this);
				PreTool.putBoolean("islogin", false, "user_info", AlterPasswordActivity.this);
				startActivity(new Intent(AlterPasswordActivity.this, LoginActivity.class));
				// The event is posted after LoginActivity is started and before this activity
				// finishes.
				EventBus.getDefault().post(new PubEvent.ReLoginEvent());
				finish();
			}
		}).create().show();
	}
	
	/** 重新登录通知 */
	public void onEventMainThread(PubEvent.ReLoginEvent reLoginEvent){
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
