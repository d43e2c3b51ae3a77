/*
 * Lists counselors in a pull-to-refresh list, one page at a time, filtered by the typeId and
 * resType extras, and routes a tapped counselor according to how the screen was opened. onCreate
 * reads the flags, registers with EventBus and calls initView, which sets the title, binds the
 * adapter to the shared list and loads page 1. initListener then wires up the header and footer
 * pulls and item clicks. counselorsList appends each page to the list and sets which pulls stay
 * enabled from the reply's total. The back button and the back key share one exit rule that
 * depends on isClick and typeId.
 */
package com.albetra.youthservice.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.MainActivity;
import com.albetra.youthservice.activity.consultation.ConsultationChatActivity;
import com.albetra.youthservice.adapter.OnlineOrderAdapter;
import com.albetra.youthservice.bean.CounselorsBean;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.viewtools.pullToRefresh.PullToRefreshBase;
import com.albetra.youthservice.viewtools.pullToRefresh.PullToRefreshListView;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线咨询预约
 */
public class OnlineOrderActivity extends BaseActivity {


    @ViewInject(R.id.mPullToRefresh)
    private PullToRefreshListView mPullToRefresh;
    @ViewInject(R.id.zxyy)
    private TextView zxyy;
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingView;
    private OnlineOrderAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so rows change only through in-place clear
     * and addAll followed by notifyDataSetChanged.
     */
    private List<CounselorsBean> list;
    /**
     * One-based page number sent with each request; rows is the page size, so page 3 asks for the
     * third block of 10.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Total count from the last successful reply, compared with list.size() to decide whether a
     * footer pull stays enabled.
     */
    private int total = 0;
    private String typeId;  //心理咨询id
    private boolean isClick = false;
    private boolean isClock = false;
    private String resType;
    /**
     * "order" means a tap returns the chosen counselor to the caller instead of opening another
     * screen.
     */
    private String type;//判断是订单预约返回的咨询师

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_order);
        ViewUtils.inject(this);
        initSearchListener(this);
        Intent in = getIntent();
        // isClick only changes the back behaviour. isClock changes the title and sends taps to the
        // chat screen.
        isClick = in.getBooleanExtra("isClick", false);
        isClock = in.getBooleanExtra("isClock", false);
        EventBus.getDefault().register(this);
        initView();
        initListener();
    }

    public void initView() {
        type = getIntent().getStringExtra("type");
        typeId = getIntent().getStringExtra("typeId");
        resType = getIntent().getStringExtra("resType");
        System.out.println("resType" + resType);
        // A missing resType becomes "1", so every request carries one.
        if (resType == null) {
            resType = "1";
        }
        // The title is set in order: "在线咨询" when isClock is set, then overwritten by the label for
        // typeId "1" to "7". For example, isClock with typeId "3" ends as "人际关系", and any other
        // typeId keeps the earlier title.
        if (isClock) {
            zxyy.setText("在线咨询");
        }
        //1,情感问题 2,自我认识 3,人际关系 4,亲子桥梁 5,帮困助学 6,法律维权 7,志愿服务
        if (typeId == null) {
            // A missing typeId becomes "", which keeps the equals calls here and in the back
            // handling off null and makes counselorsList omit the typeId parameter.
            typeId = "";
        }
        if (typeId.equals("1")) {//情感问题
            zxyy.setText("情感问题");
        }
        if (typeId.equals("2")) {//自我认识
            zxyy.setText("自我认识");
        }
        if (typeId.equals("3")) {//人际关系
            zxyy.setText("人际关系");
        }
        if (typeId.equals("4")) {//亲子桥梁
            zxyy.setText("亲子桥梁");
        }
        if (typeId.equals("5")) {//帮困助学
            zxyy.setText("帮困助学");
        }
        if (typeId.equals("6")) {//法律维权
            zxyy.setText("法律维权");
        }
        if (typeId.equals("7")) {//志愿服务
            zxyy.setText("志愿服务");
        }

        list = new ArrayList<>();
        mPullToRefresh.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.listview_none_selector));
        // The adapter also receives typeId and the base class's imageLoader and options.
        adapter = new OnlineOrderAdapter(this, list, imageLoader, options, typeId);
        mPullToRefresh.setAdapter(adapter);
        // The first load passes false, so only the loading layout, not a dialog, shows while it
        // runs.
        counselorsList(typeId, resType, false);
    }

    @OnClick({R.id.backBtn})
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                // Opened with isClick, or with a category, the screen just closes. Without either,
                // it opens MainActivity with isShowHome and then closes.
                if (isClick) {
                    this.finish();
                } else {
                    if (!typeId.equals("")) {
                        this.finish();
                    } else if (typeId.equals("")) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("isShowHome", true);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * This handler and the SelectCounselor one below are empty. Under EventBus 2's onEvent naming
     * they are what lets register(this) in onCreate accept this class.
     */
    public void onEventMainThread(final PubEvent.TabChangeEvent event) {
    }


    /**
     * 处理 返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same exit rule as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isClick) {
                this.finish();
            } else {
                if (!typeId.equals("")) {
                    finish();
                } else if (typeId.equals("")) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra("isShowHome", true);
                    startActivity(intent);
                    finish();
                }
            }
        }
        // Back is handled above; every other key gets the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    /**
     * 初始化listview监听
     */
    public void initListener() {
        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A header pull restores both pull directions, empties the list and resets to page
                // 1. The adapter is notified before the request, so old rows vanish at once.
                if (mPullToRefresh.isHeaderShown()) {
                    mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                    list.clear();
                    page = 1;
                    adapter.notifyDataSetChanged();
                    counselorsList(typeId, resType, true);
                } else if (mPullToRefresh.isFooterShown()) {
                    // A footer pull fetches the next page, and onSuccess appends it; a refused or
                    // malformed answer takes the page back.
                    page++;
                    counselorsList(typeId, resType, true);
                }
            }
        });
        // Set a listener to be invoked when the list item  be clicked.
        mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one for the list's header row, so position 1 maps to
                // list.get(0).
                if (!TextUtils.isEmpty(type) && type.equals("order")) {
                    // In order mode the chosen id and name are posted as a SelectCounselor event
                    // and the screen closes, returning to the caller that listens for it.
                    EventBus.getDefault().post(new PubEvent.SelectCounselor(list.get(position - 1).getCid(), list.get(position - 1).getCounsName()));
                    finish();
                } else {
                    // With isClock the tap opens the chat screen with id, name and photo and
                    // closes this list. Otherwise it opens the detail screen and keeps this list
                    // underneath.
                    if (isClock) {
                        Intent intent = new Intent(OnlineOrderActivity.this, ConsultationChatActivity.class);
                        intent.putExtra("counId", list.get(position - 1).getCid());
                        intent.putExtra("counName", list.get(position - 1).getCounsName());
                        intent.putExtra("img_url", list.get(position - 1).getImg_url());
                        intent.putExtra("isClickChat", true);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(OnlineOrderActivity.this, CounselorDetailActivity.class);
                        intent.putExtra("cid", list.get(position - 1).getCid());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    public void onEventMainThread(final PubEvent.SelectCounselor selectCounselor) {
    }

    /**
     * 咨询师列表
     *
     * @param typeId         心理咨询id
     * @param resType        咨询方式
     * @param isShowProgress true 显示，false 隐藏
     */
    public void counselorsList(String typeId, String resType, final boolean isShowProgress) {

        RequestParams params = new RequestParams();
        // typeId is sent only when non-empty, so an empty category lists counselors of every type.
        if (!TextUtils.isEmpty(typeId)) {
            params.addQueryStringParameter("typeId", typeId);
        }
        params.addQueryStringParameter("resType", resType);
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("rows", String.valueOf(rows));
        new InterfaceTool().counselorsList(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (isShowProgress)
                    ShowProgressDialog(getResources().getString(R.string.pub_wait));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                loadingView.setVisibility(View.GONE);
                mPullToRefresh.onRefreshComplete();
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {//调用成功
                        // Pull mode follows the count. With an empty list or a full total, only
                        // the header pull remains; otherwise both. For example, with total 25, two
                        // pages give 20 rows and keep both pulls, and the third page adds 5 to
                        // reach 25 and turns the footer off.
                        total = jsonObj.getInt("total");
                        Type type = new TypeToken<List<CounselorsBean>>() {
                        }.getType();
                        List<CounselorsBean> tempList = GlobalVar.gson.fromJson(jsonObj.getString("counsList"), type);
                        list.addAll(tempList);
                        if (list.size() == 0) {
                            mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            if (list.size() == total) {
                                mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        // page never drops below 1, so a refused first page stays on page 1.
                        if (page > 1) page--;
                        String errorMsg = jsonObj.getString("errorMsg");
                        if (!TextUtils.isEmpty(errorMsg))
                            showToast(errorMsg);
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page > 1) page--;
                    showToast(R.string.pub_http_data_loading_error_exception);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure ends the refresh animation and leaves only the header pull,
                // which restores both directions and restarts from page 1.
                mPullToRefresh.onRefreshComplete();
                mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                showFailure(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
