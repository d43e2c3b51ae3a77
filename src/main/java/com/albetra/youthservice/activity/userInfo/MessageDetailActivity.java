/*
 * Shows the text of one message. initView reads the message type and id from the launching intent,
 * and messageInfo asks the server for that message. When the reply reports success, its mesMap is
 * parsed into a MessageBean and the contents go into the text view, and an UpDateMessageCenterList
 * event is posted on EventBus. A refused reply shows the server's errorMsg, a malformed one shows
 * a generic load-error toast, and a network failure goes to showFailure. The activity stays
 * registered on the bus from onCreate until onDestroy.
 */
package com.albetra.youthservice.activity.userInfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.bean.MessageBean;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

    /**
     * Both are read from the launching intent's extras and sent unchanged as the type and mesId
     * query parameters. Either is null when its extra is absent.
     */
    private String type, mesId;
    /**
     * Set only after a successful reply, so it is null until then.
     */
    private MessageBean messageBean;
    /**
     * Hidden as soon as the server answers, whether or not the reply reports success.
     */
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingView;
    @ViewInject(R.id.contentTv)
    private TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // Injection must follow setContentView so the annotated fields find their views, and it
        // must come before initView, whose reply handler uses them.
        ViewUtils.inject(this);
        // EventBus refuses to register a subscriber that has no onEvent method, and
        // onEventMainThread is that method. onDestroy undoes this registration.
        EventBus.getDefault().register(this);
        titleBack();
        initView();
    }

    public void initView() {
        type = getIntent().getStringExtra("type");
        mesId = getIntent().getStringExtra("mesId");
        // false means no progress dialog on this first load. The loading layout covers the screen
        // instead.
        messageInfo(false);
    }

    public void setData(String contents) {
        contentTv.setText(contents);
    }

    public void onEventMainThread(PubEvent.UpDateMessageCenterList upDateMessageCenterList) {


    }

    /**
     * 获取消息详情
     *
     * @param isRequest 是否显示进度框
     */
    public void messageInfo(final boolean isRequest) {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("type",type);
        params.addQueryStringParameter("mesId",mesId);


        InterfaceTool interfaceTool = new InterfaceTool();
        interfaceTool.messageInfo(params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                if (isRequest) ShowProgressDialog(getResources().getString(R.string.pub_wait));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The layout and the dialog are cleared before parsing, so they go away even when
                // the reply cannot be parsed.
                loadingView.setVisibility(View.GONE);
                dismissProgressDialog();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    // getBoolean throws JSONException when success is missing or is not a boolean,
                    // and that ends in the catch below.
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        Type ty = new TypeToken<MessageBean>() {
                        }.getType();
                        // The TypeToken keeps the target type for Gson, which here is simply
                        // MessageBean.
                        messageBean = GlobalVar.gson.fromJson(jsonObj.getString("mesMap"), ty);
                        setData(messageBean.getContents().toString());
                        EventBus.getDefault().post(new PubEvent.UpDateMessageCenterList());// 刷新消息中心列表
                    } else {
                        // getString throws when errorMsg is absent, so such a reply ends in the
                        // generic error toast instead.
                        String errorMsg = jsonObj.getString("errorMsg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.pub_http_data_loading_error_exception);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showFailure(msg);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
