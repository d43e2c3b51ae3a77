/*
 * Loads one order from the server by the "resId" intent extra, shows its fields, and lets the user
 * open the alter screen for it. onCreate injects the views, registers with EventBus and calls
 * initView, which reads the extras and starts the first request through reserveInfo. On success,
 * the "resInfoMap" object is kept both as raw JSON text (resInfo, forwarded to
 * OrderActionActivity) and as a MyOrderBean that setData renders. A PubEvent.UpDateOrderInfo event
 * repeats the request with a progress dialog. The "isClick" extra turns the screen read-only: all
 * text is grey and the alter button stays hidden.
 */
package com.albetra.youthservice.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.bean.MyOrderBean;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity {

    @ViewInject(R.id.photoIv)
    private ImageView photoIv;
    @ViewInject(R.id.orderFlag)
    private TextView orderFlag;
    @ViewInject(R.id.nameTv)
    private TextView nameTv;
    @ViewInject(R.id.sexFlag)
    private TextView sexFlag;
    @ViewInject(R.id.sexTv)
    private TextView sexTv;
    @ViewInject(R.id.phoneFlag)
    private TextView phoneFlag;
    @ViewInject(R.id.phoneTv)
    private TextView phoneTv;
    @ViewInject(R.id.qqFlag)
    private TextView qqFlag;
    @ViewInject(R.id.qqTv)
    private TextView qqTv;
    @ViewInject(R.id.ageFlag)
    private TextView ageFlag;
    @ViewInject(R.id.ageTv)
    private TextView ageTv;
    @ViewInject(R.id.orderTimeFlag)
    private TextView orderTimeFlag;
    @ViewInject(R.id.orderTimeTv)
    private TextView orderTimeTv;
    @ViewInject(R.id.orderTimeSegmentFlag)
    private TextView orderTimeSegmentFlag;
    @ViewInject(R.id.orderTimeSegmentTv)
    private TextView orderTimeSegmentTv;
    @ViewInject(R.id.countNameFlag)
    private TextView countNameFlag;
    @ViewInject(R.id.counNameTv)
    private TextView counNameTv;
    @ViewInject(R.id.contentFlag)
    private TextView contentFlag;
    @ViewInject(R.id.contentTv)
    private TextView contentTv;
    @ViewInject(R.id.payWaylag)
    private TextView payWaylag;
    @ViewInject(R.id.payWayTv)
    private TextView payWayTv;
    @ViewInject(R.id.alterOrderBtn)
    private Button alterOrderBtn;
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingView;

    /**
     * Order id from the intent; sent with every request and forwarded to the alter screen.
     */
    private String resId;
    /**
     * Raw JSON text of "resInfoMap" from the last successful response; it stays null until then,
     * which onClick treats as "not loaded yet".
     */
    private String resInfo;
    /**
     * The "counsId" string inside that map, forwarded to the alter screen with resInfo.
     */
    private String counId;
    /**
     * True when the intent asks for the read-only view; defaults to false when the extra is
     * absent.
     */
    private boolean isClick = false;
    private MyOrderBean bean;
    /**
     * Last result of DateIsLonger, set each time setData runs.
     */
    private boolean isShowBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        ViewUtils.inject(this);
        // Registering here lets onEventMainThread receive update events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        titleBack();
        initSearchListener(this);
        initView();
    }

    public void initView() {
        resId = getIntent().getStringExtra("resId");
        isClick = getIntent().getBooleanExtra("isClick", false);

        // The request is asynchronous, so the branch below runs first and setData later decides
        // the button's final visibility.
        reserveInfo(false);
        // Read-only mode greys every label and value pair and hides the button for good, because
        // setData also checks isClick.
        if (isClick) {
            alterOrderBtn.setVisibility(View.GONE);
            orderFlag.setTextColor(Color.GRAY);
            nameTv.setTextColor(Color.GRAY);
            sexFlag.setTextColor(Color.GRAY);
            sexTv.setTextColor(Color.GRAY);
            ageFlag.setTextColor(Color.GRAY);
            ageTv.setTextColor(Color.GRAY);
            phoneFlag.setTextColor(Color.GRAY);
            phoneTv.setTextColor(Color.GRAY);
            qqFlag.setTextColor(Color.GRAY);
            qqTv.setTextColor(Color.GRAY);
            orderTimeFlag.setTextColor(Color.GRAY);
            orderTimeTv.setTextColor(Color.GRAY);
            orderTimeSegmentFlag.setTextColor(Color.GRAY);
            orderTimeSegmentTv.setTextColor(Color.GRAY);
            countNameFlag.setTextColor(Color.GRAY);
            counNameTv.setTextColor(Color.GRAY);
            contentFlag.setTextColor(Color.GRAY);
            contentTv.setTextColor(Color.GRAY);
            payWaylag.setTextColor(Color.GRAY);
            payWayTv.setTextColor(Color.GRAY);

        } else {
            // The button shows before data arrives; a tap at that point is ignored.
            alterOrderBtn.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({
        R.id.alterOrderBtn
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alterOrderBtn:
                // Before the order arrives there is nothing to alter.
                if (resInfo == null) {
                    break;
                }
                Intent intent = new Intent(this, OrderActionActivity.class);
                intent.putExtra("type", "alter");
                intent.putExtra("resInfo", resInfo);
                intent.putExtra("counId", counId);
                intent.putExtra("resId", resId);

                startActivity(intent);
                break;
            default:
                break;

        }
    }

    public void setData(MyOrderBean bean) {

        // imageLoader and options are not declared in this class, so they come from the
        // superclass.
        imageLoader.displayImage(bean.getImgUrl(), photoIv, options);
        nameTv.setText(bean.getResName());
        sexTv.setText(bean.getSex());
        phoneTv.setText(bean.getPhone());
        qqTv.setText(bean.getQQ());
        ageTv.setText(bean.getAge());
        orderTimeTv.setText(bean.getResDate());
        orderTimeSegmentTv.setText(bean.getResTime());
        counNameTv.setText(bean.getCounsName());
        contentTv.setText(bean.getContents());
        payWayTv.setText(bean.getPayType());

        // This runs only after the asynchronous response arrives. It shows the button for a coming
        // order, unless initView opened the order read-only.
        isShowBtn = DateIsLonger(bean.getResDate());
        // Example: a reservation for tomorrow gives diff = 86,400,000 ms, so the button shows; a
        // reservation for today gives 0 and hides it.
        if (isShowBtn && !isClick) {
            alterOrderBtn.setVisibility(View.VISIBLE);
        } else {
            alterOrderBtn.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted UpDateOrderInfo; the refetch shows a
     * dialog because the loading layout is already gone.
     */
    public void onEventMainThread(PubEvent.UpDateOrderInfo upDateOrderInfo) {
        reserveInfo(true);
    }

    /**
     * 服务详情
     * 
     * @param isShowProgress
     */
    public void reserveInfo(final boolean isShowProgress) {
        RequestParams params = new RequestParams();
        // Token and account id are read from GlobalVar when the request is built, so each reload
        // uses the current login.
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("resId", resId);
        new InterfaceTool().reserveInfo(params,
                new RequestCallBack<String>() {

                    /**
                     * 网络连接开始
                     */
                    @Override
                    public void onStart() {
                        // Only event-driven reloads show the dialog; the first load relies on
                        // loadingLayout instead.
                        if (isShowProgress) {
                            ShowProgressDialog(getResources().getString(
                                    R.string.pub_wait));
                        }
                    }

                    /**
                     * 网络连接成功
                     */
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObj = new JSONObject(
                                    responseInfo.result);
                            Log.d(jsonObj);
                            // getBoolean throws JSONException if "success" is missing, which ends
                            // in the catch and its generic toast.
                            Boolean success = jsonObj.getBoolean("success");
                            if (success) {
                                loadingView.setVisibility(View.GONE);
                                Type type = new TypeToken<MyOrderBean>() {
                                }.getType();
                                // resInfo is assigned before "counsId" is read, so if that key is
                                // missing, resInfo keeps the new text while counId, bean and the
                                // views keep their earlier values.
                                resInfo = jsonObj.getString("resInfoMap");
                                counId = jsonObj.getJSONObject("resInfoMap")
                                        .getString("counsId");
                                // The same JSON text is parsed a second time, this time by Gson
                                // into the bean.
                                bean = GlobalVar.gson.fromJson(resInfo, type);
                                setData(bean);
                            } else {
                                // getString throws if "errorMsg" is absent, so that case also ends
                                // in the catch below.
                                String errorMsg = jsonObj.getString("errorMsg");
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    showToast(errorMsg);
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed bodies and any missing required key end up here.
                            e.printStackTrace();
                            showToast(R.string.pub_http_data_loading_error_exception);
                        }
                    }

                    /**
                     * 网络连接失败
                     */
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showFailure(msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 比较预约时间，如果大于当前时间则允许修改或者取消订单
     * 
     * @param dateText
     */
    private boolean DateIsLonger(String dateText) {
        boolean isLonger = false;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String todayText = df.format(new Date());
        System.out.println(dateText + "--" + todayText);
        try {
            Date d1 = df.parse(dateText);
            Date d2 = df.parse(todayText);
            long diff = d1.getTime() - d2.getTime();
            System.out.println("diff--" + diff);
            if (diff > 0) {
                isLonger = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isLonger;
    }
}
