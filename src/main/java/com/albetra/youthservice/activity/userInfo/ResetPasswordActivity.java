/*
 * Lets a user set a new password for the account given by the phone and acctId extras of the
 * starting Intent. Tapping the reset button runs isInputChecked, and resetPwd runs only when every
 * check passes; it DES-encrypts the trimmed password and sends it with the session token, acctId
 * and phone. A successful reply shows a confirmation, opens LoginActivity and closes this screen;
 * otherwise the server's msg or a parse-error toast is shown.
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
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.DESUtils;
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

public class ResetPasswordActivity extends BaseActivity {
    @ViewInject(R.id.pwdEdtTxt)
    private EditText pwdEdtTxt;
    @ViewInject(R.id.pwdConfirmEdtTxt)
    private EditText pwdConfirmEdtTxt;
    /**
     * Both values are read from the Intent in initView and used only as request parameters in
     * resetPwd.
     */
    private String phone;
    private String acctId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ViewUtils.inject(this);
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        titleBack();
        initView();
    }
    /**
     * 初始化界面
     */
    public void initView() {
        phone=getIntent().getStringExtra("phone");
        acctId=getIntent().getStringExtra("acctId");
    }
    @OnClick(R.id.resetBtn)
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.resetBtn:
                // The request goes out only when validation passes; isInputChecked has already
                // shown a toast when it fails.
                if (isInputChecked()) {
                    resetPwd();
                }
                break;
        }
    }
    /**
     * 重新登录事件，此处不做处理
     * @param reLoginEvent 重新登录事件
     */
    public void onEventMainThread(PubEvent.ReLoginEvent reLoginEvent) {

    }
    /**
     * 检查用户输入
     *
     */
    public boolean isInputChecked() {
        // Checks run in order and stop at the first failure, so only one message is shown; "abc12"
        // fails the under-6 length test and never reaches the match or strength checks.
        String msg = "";
        if (TextUtils.isEmpty(pwdEdtTxt.getText().toString().trim())) {
            msg = getResources().getString(R.string.pwd_empty_tips);
        } else if (pwdEdtTxt.getText().toString().trim().length() < 6) {
            msg = getResources().getString(R.string.pwd_too_short_tips);
        } else if (pwdEdtTxt.getText().toString().trim().length() > 30) {
            msg = getResources().getString(R.string.pwd_too_long_tips);
        } else if (!pwdConfirmEdtTxt.getText().toString().trim()
                .equals(pwdEdtTxt.getText().toString().trim())) {
            // Both fields are trimmed before comparison, so leading or trailing spaces alone never
            // cause this mismatch.
            msg = getResources().getString(R.string.pwd_not_same);
        } else if (!PubTools.isMiMa(pwdEdtTxt.getText().toString().trim())) {
            // The strength check runs last, only for matching passwords of 6 to 30 characters.
            msg = getResources().getString(R.string.pwd_no_safe);
        }
        boolean valid; // 检查结果
        // An empty message means every check passed.
        if (TextUtils.isEmpty(msg)) {
            valid = true;
        } else {
            showToast(msg);
            valid = false;
        }
        return valid;
    }
    /**
     * 重置密码
     *
     */
    public void resetPwd() {
        // Trimmed the same way as in isInputChecked, so the value sent is the value validated.
        String newPwd=pwdEdtTxt.getText().toString().trim();
        RequestParams params = new RequestParams( );
        try {
            // Only the encrypted form of the password is added to the request.
            params.addQueryStringParameter("newPwd", DESUtils.encryptDES(newPwd, "YOUR_DES_KEY"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", acctId);
        params.addQueryStringParameter("phone", phone);
        new InterfaceTool().resetPwd(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                ShowProgressDialog(R.string.pub_wait);
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before parsing so the dialog closes even when the reply is malformed.
                dismissProgressDialog();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean sucess = jsonObj.getBoolean("success");
                    if (sucess) {
                        showToast(getResources().getString(R.string.czmm_resetting_success));
                        // Finishing after starting LoginActivity keeps Back from returning to this
                        // form.
                        startActivity(new Intent(ResetPasswordActivity.this,LoginActivity.class));
                        finish();
                    } else {
                        String msg = jsonObj.getString("msg");
                        // An empty server message produces no toast at all.
                        if (!TextUtils.isEmpty(msg)){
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
                // Network errors are reported through showFailure with the library's message.
                showFailure(errorMsg);
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
