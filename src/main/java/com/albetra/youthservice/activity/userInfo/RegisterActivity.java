package com.albetra.youthservice.activity.userInfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.Constants;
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

public class RegisterActivity extends CountDownActivity {

    @ViewInject(R.id.userNameEdtTxt)
    private EditText userNameEdtTxt;
    @ViewInject(R.id.pwdEdtTxt)
    private EditText pwdEdtTxt;
    @ViewInject(R.id.pwdConfirmEdtTxt)
    private EditText pwdConfirmEdtTxt;
    @ViewInject(R.id.directLoginTipsTv)
    private TextView directLoginTipsTv;
    @ViewInject(R.id.mobileEdtTxt)
    private EditText mobileEdtTxt;
    @ViewInject(R.id.codeEdtTxt)
    private EditText codeEdtTxt;
    private String userNameFiltered;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        titleBack();
        initView();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        SpannableString ss = new SpannableString(getResources().getString(R.string.register_input_username_tips)); // 定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true); // 设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userNameEdtTxt.setHint(new SpannedString(ss));
        String text = getResources().getString(R.string.register_direct_login_tips);
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(RegisterActivity.this,
                        LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.GREEN); // 设置文本颜色
                ds.setUnderlineText(true); // 设置文本是否包含下划线
            }
        };
        spannableString.setSpan(clickableSpan, 20, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        directLoginTipsTv.setHighlightColor(getResources().getColor(R.color.transparent)); //设置点击后的颜色为透明
        directLoginTipsTv.setText(spannableString);
        directLoginTipsTv.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @OnClick({R.id.getCodeBtn, R.id.registerBtn})
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.getCodeBtn:
                String errorMsg = "";
                if (TextUtils.isEmpty(mobileEdtTxt.getText().toString())) {
                    errorMsg = getResources().getString(R.string.mobile_empty_tips);
                } else if (!PubTools.isMobileNO(mobileEdtTxt.getText().toString()
                        .trim())) {
                    errorMsg = getResources().getString(R.string.mobile_error_format_tips);
                }
                if (TextUtils.isEmpty(errorMsg)) {
                    getCode();
                } else {
                    showToast(errorMsg);
                }
                break;
            case R.id.registerBtn:
                if (isInputChecked()) {
                    try {
                        register(userNameEdtTxt.getText().toString().trim(), DESUtils.encryptDES(pwdEdtTxt.getText().toString().trim(), "YOUR_DES_KEY"),
                                mobileEdtTxt.getText().toString().trim(), codeEdtTxt.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    /**
     * 登录事件，此处不做处理
     *
     * @param loginEvent 登录事件
     */
    public void onEventMainThread(PubEvent.LoginEvent loginEvent) {

    }

    /**
     * 检查用户输入
     */
    public boolean isInputChecked() {
        String msg = "";
        userNameFiltered = userNameEdtTxt.getText().toString().trim();
        userNameFiltered = userNameFiltered.replaceAll("[^\\u0000-\\uFFFF]", "");
        if (PubTools.isUser(userNameEdtTxt.getText().toString().trim())) {
            msg = getResources().getString(R.string.user_name_not_tszf);
        } else if (userNameFiltered.length() < userNameEdtTxt.getText().toString().trim().length()) {
            msg = "输入内容不能含有表情！";
        } else if (TextUtils.isEmpty(userNameEdtTxt.getText().toString().trim())) {
            msg = getResources().getString(R.string.user_name_empty_tips);
        } else if (userNameEdtTxt.getText().toString().trim().length() < 5
                || userNameEdtTxt.getText().toString().trim().length() > 20) {
            msg = getResources().getString(R.string.user_name_length_scope_tips);
        } else if (TextUtils.isEmpty(pwdEdtTxt.getText().toString().trim())) {
            msg = getResources().getString(R.string.pwd_empty_tips);
        } else if (pwdEdtTxt.getText().toString().trim().length() < 6) {
            msg = getResources().getString(R.string.pwd_too_short_tips);
        } else if (pwdEdtTxt.getText().toString().trim().length() > 30) {
            msg = getResources().getString(R.string.pwd_too_long_tips);
        } else if (TextUtils.isEmpty(pwdConfirmEdtTxt.getText().toString()
                .trim())) {
            msg = getResources().getString(R.string.pwdcon_empty_tips);
        } else if (!pwdConfirmEdtTxt.getText().toString().trim()
                .equals(pwdEdtTxt.getText().toString().trim())) {
            msg = getResources().getString(R.string.pwd_not_same);
        } else if (TextUtils.isEmpty(mobileEdtTxt.getText().toString().trim())) {
            msg = getResources().getString(R.string.mobile_empty_tips);
        } else if (!PubTools.isMobileNO(mobileEdtTxt.getText().toString()
                .trim())) {
            msg = getResources().getString(R.string.mobile_error_format_tips);
        } else if (pwdEdtTxt.getText().toString().trim().length() < 9
                && !PubTools.isMiMa(pwdEdtTxt.getText().toString().trim())) {
            msg = getResources().getString(R.string.pwd_no_safe);
        } else if (TextUtils.isEmpty(codeEdtTxt.getText().toString())) {
            msg = getResources().getString(R.string.verify_code_empty_tips);
        }

        boolean valid; // 检查结果
        if (TextUtils.isEmpty(msg)) {
            valid = true;
        } else {
            showToast(msg);
            valid = false;
        }
        return valid;
    }

    /**
     * 获取验证码
     */
    public void getCode() {
        String mobile = mobileEdtTxt.getText().toString().trim();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone", mobile);
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("type", "1");
        new InterfaceTool().getCode(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                ShowProgressDialog(R.string.pub_wait);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Boolean sucess = jsonObj.getBoolean("success");
                    Log.d(jsonObj);
                    if (sucess) {
                        if (Constants.countDownTimer != null) {
                            Constants.countDownTimer.cancel();
                        }
                        countDown();
                        String code=jsonObj.getString("codeWord");
                        Log.d(code);
                    } else {
                        String msg = jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(msg)) {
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

    /**
     * 注册
     */
    public void register(final String userName, final String userPwd, String phone, String code) {
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("userName", userName);
        params.addQueryStringParameter("userPwd", userPwd);
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("reg_code", code);
        new InterfaceTool().register(params, new RequestCallBack<String>() {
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
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        EventBus.getDefault().post(new PubEvent.LoginEvent(userName, userPwd));
                        finish();
                    } else {
                        String msg = jsonObj.getString("msg");
                        showToast(msg);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
