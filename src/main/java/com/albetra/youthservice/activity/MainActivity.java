/*
 * Main screen that hosts four pages as embedded activities inside a TabHost, switched by a custom
 * radio group. A LocalActivityManager created in onCreate backs the TabHost, gets resumed at once
 * and is destroyed in onDestroy. The tab set is rebuilt on most switches: addTabs reads the stored
 * isFirstLogin flag and isShowHome, and when either is true, HomeActivity takes the slot of the
 * chosen tab. EventBus is registered in onCreate and unregistered in onDestroy. Events can finish
 * the screen, select a tab or rebuild the tabs around the home page. The screen also fetches the
 * same index data as HomeActivity to show "new" badges on two tabs.
 */
package com.albetra.youthservice.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.consultation.FreeConsultationActivity;
import com.albetra.youthservice.activity.funnyMental.FunnyMentalActivity;
import com.albetra.youthservice.activity.order.OnlineOrderActivity;
import com.albetra.youthservice.activity.userInfo.ZoneActivity;
import com.albetra.youthservice.bean.IndexBean;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.tools.PreTool;
import com.albetra.youthservice.viewtools.MyRadioGroup;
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
 * Class:主页面,tab形式
 */
public class MainActivity extends BaseActivity implements MyRadioGroup.OnCheckedChangeListener {

    /**
     * Owns the activities shown in the tabs. The true argument puts it in single mode, where only
     * one hosted activity is active at a time.
     */
    private LocalActivityManager activityGroup;
    private static final String TAB_FREE_CONSULTATION = "tab_free_consultation";
    private static final String TAB_ONLINE_ORDER = "tab_online_order";
    private static final String TAB_FUNNY_MENTAL = "tab_funny_mental";
    private static final String TAB_ZONE = "tab_zone";
    /**
     * Each tag serves as both the spec tag and the indicator text, and setCurrentTabByTag relies
     * on these exact strings.
     */
    private static final String TAB_HOME_MAIN = "tab_home_main";
    @ViewInject(R.id.tabhost)
    private TabHost mTabHost;
    /**
     * Looked up in initView rather than injected.
     */
    private MyRadioGroup mRadioGroup;
    @ViewInject(R.id.consultNewIv)
    private ImageView consultNewIv;
    @ViewInject(R.id.funnyNewIv)
    private ImageView funnyNewIv;
    @ViewInject(R.id.freeConsulRdoBtn)
    private RadioButton freeConsulRdoBtn;
    @ViewInject(R.id.onlineOrderRdoBtn)
    private RadioButton onlineOrderRdoBtn;
    @ViewInject(R.id.funnyRdoBtn)
    private RadioButton funnyRdoBtn;
    @ViewInject(R.id.zoneRdoBtn)
    private RadioButton zoneRdoBtn;
    private long exitTime = 0L;
    private int i = 0;
    /**
     * Reloaded from preferences at the start of every addTabs call. onCheckedChanged reads it
     * right after that call.
     */
    private boolean isFirstLogin;
    private IndexBean indexBean;
    /**
     * Starts from the launch intent's extra. It is cleared by the first radio change and set only
     * for the length of a TabChangeEvent rebuild.
     */
    private boolean isShowHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and resumed before the layout is set, because mTabHost.setup in initView needs
        // it before any tab with intent content is added.
        activityGroup = new LocalActivityManager(this, true);
        activityGroup.dispatchResume();
        setContentView(R.layout.activity_main);
        // Read before initView, because the first addTabs call uses it.
        isShowHome = getIntent().getBooleanExtra("isShowHome", false);
        ViewUtils.inject(this);

        // Must happen before any event is posted to this screen. It is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);

        initView();
        System.out.println("qqq");
    }

    /**
     * Class:添加查询数据
     */
    public void setData(IndexBean indexBean) {
        //咨询最新数据
        String consults = indexBean.getConsults();
        // consults must be a decimal integer string: "3" shows the consult badge and "0" leaves it
        // as it is. Neither badge is hidden here.
        if (Integer.parseInt(consults) > 0) {
            consultNewIv.setVisibility(View.VISIBLE);
        }
        //心理测试最新数据
        if (indexBean.getEva().equals("true")) {
            funnyNewIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same request as HomeActivity's. Here the reply only feeds setData, and no loading view
     * changes.
     */
    public void reqIndex(final boolean isShowProgress) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token",
                GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId",
                GlobalVar.USER_INFO_USER_ID);

        InterfaceTool tool = new InterfaceTool();
        tool.reqIndex(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (isShowProgress) {
                    ShowProgressDialog(getResources().getString(R.string.pub_wait));
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        Type type = new TypeToken<IndexBean>() {
                        }.getType();
                        indexBean = GlobalVar.gson.fromJson(
                                jsonObj.getString("indexList"), type);

                        setData(indexBean);
                    } else {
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

    /**
     * Class:初始化控件
     */
    private void initView() {
        // TabHost needs a LocalActivityManager before tabs whose content is an Intent can be
        // added.
        mTabHost.setup(activityGroup);
        mRadioGroup = (MyRadioGroup) findViewById(R.id.rdoGop);
        mRadioGroup.setOnCheckedChangeListener(this);
        //调用添加竖起tab方法
        addTabs(0);

        // Written after the first addTabs call, so on a first launch that call still reads the
        // default true and shows the home page. Every later addTabs call reads false.
        PreTool.putBoolean("isFirstLogin", false, "user_info", this);

        // Fetches the badge data without a progress dialog.
        reqIndex(false);
    }

    /**
     * Closes the tab screen when a re-login event is posted.
     */
    public void onEventMainThread(PubEvent.ReLoginEvent reLoginEvent) {
        finish();
    }

    /**
     * Class:初始化竖起tab
     */
    public void addTabs(int currentTag) {
        // Defaults to true when the preference has never been written.
        isFirstLogin = PreTool.getBoolean("isFirstLogin", true, "user_info", this);
        // In home mode, HomeActivity replaces the tab at index currentTag and the other three keep
        // their places. For example, currentTag 1 builds free consultation, home, funny mental and
        // zone.
        if (isFirstLogin || isShowHome) {
            // 用首页替换当前选中的tab
            if (currentTag == 0) {
                mTabHost.addTab(mTabHost
                        .newTabSpec(TAB_HOME_MAIN)
                        .setIndicator(TAB_HOME_MAIN)
                        .setContent(
                                new Intent(this,
                                        HomeActivity.class)));
                mTabHost.addTab(mTabHost
                        .newTabSpec(TAB_ONLINE_ORDER)
                        .setIndicator(TAB_ONLINE_ORDER)
                        .setContent(
                                new Intent(this,
                                        OnlineOrderActivity.class)));
                mTabHost.addTab(mTabHost
                        .newTabSpec(TAB_FUNNY_MENTAL)
                        .setIndicator(TAB_FUNNY_MENTAL)
                        .setContent(
                                new Intent(this,
                                        FunnyMentalActivity.class)));
                mTabHost.addTab(mTabHost
                        .newTabSpec(TAB_ZONE)
                        .setIndicator(TAB_ZONE)
                        .setContent(new Intent(this,
                                ZoneActivity.class)));
            } else if (currentTag == 1) {
                mTabHost.addTab(mTabHost
                        .newTabSpec(TAB_FREE_CONSULTATION)
                        .setIndicator(TAB_FREE_CONSULTATION)
                        .setContent(
                                new Intent(this,
                                        FreeConsultationActivity.class)));
                mTabHost.addTab(mTabHost
                        .newTabSpec(TAB_HOME_MAIN)
                        .setIndicator(TAB_HOME_MAIN)
                        .setContent(
                                new Intent(this,
                                        HomeActivity.class)));
                mTabHost.addTab(mTabHost
                        .newTabSpec(TAB_FUNNY_MENTAL)
                        .setIndicator(TAB_FUNNY_MENTAL)
                        .setContent(
                                new Intent(this,
                                        FunnyMentalActivity.class)));
                mTabHost.addTab(mTabHost
                        .newTabSpec(TAB_ZONE)
                        .setIndicator(TAB_ZONE)
                        .setContent(new Intent(this,
                                ZoneActivity.class)));
            } else if (currentTag == 2) {
                mTabHost.addTab(mTabHost
                        .newTabSpec(TAB_FREE_CONSULTATION)
                        .setIndicator(TAB_FREE_CONSULTATION)
                        .setContent(
                                new Intent(this,
                                        FreeConsultationActivity.class)));
                mTabHost.addTab(mTabHost
                        .newTabSpec(TAB_ONLINE_ORDER)
                        .setIndicator(TAB_ONLINE_ORDER)
                        .setContent(
                                new Intent(this,
                                        OnlineOrderActivity.class)));
                mTabHost.addTab(mTabHost
                        .newTabSpec(TAB_HOME_MAIN)
                        .setIndicator(TAB_HOME_MAIN)
                        .setContent(
                                new Intent(this,
                                        HomeActivity.class)));
                mTabHost.addTab(mTabHost
                        .newTabSpec(TAB_ZONE)
                        .setIndicator(TAB_ZONE)
                        .setContent(new Intent(this,
                                ZoneActivity.class)));
            }
        } else {
            //在线咨询
            mTabHost.addTab(mTabHost
                    .newTabSpec(TAB_FREE_CONSULTATION)
                    .setIndicator(TAB_FREE_CONSULTATION)
                    .setContent(
                            new Intent(this,
                                    FreeConsultationActivity.class)));
            //在线预约
            mTabHost.addTab(mTabHost.newTabSpec(TAB_ONLINE_ORDER)
                    .setIndicator(TAB_ONLINE_ORDER).setContent(
                            new Intent(this, OnlineOrderActivity.class)));
            //心理测试
            mTabHost.addTab(mTabHost
                    .newTabSpec(TAB_FUNNY_MENTAL)
                    .setIndicator(TAB_FUNNY_MENTAL)
                    .setContent(
                            new Intent(this,
                                    FunnyMentalActivity.class)));
            //知心空间
            mTabHost.addTab(mTabHost.newTabSpec(TAB_ZONE)
                    .setIndicator(TAB_ZONE)
                    .setContent(new Intent(this, ZoneActivity.class)));
        }
        // In normal mode, the tab matching currentTag is selected. In home mode, the home tab is
        // selected.
        if (!isFirstLogin && !isShowHome) {
            if (currentTag == 0) {
                //展示在线咨询
                mTabHost.setCurrentTabByTag(TAB_FREE_CONSULTATION);
            } else if (currentTag == 1) {
                //展示在线预约
                mTabHost.setCurrentTabByTag(TAB_ONLINE_ORDER);
            } else if (currentTag == 2) {
                //展示心里测试
                mTabHost.setCurrentTabByTag(TAB_FUNNY_MENTAL);
            }
        } else {
            //展示首页
            mTabHost.setCurrentTabByTag(TAB_HOME_MAIN);
        }
    }

    public void onEventMainThread(PubEvent.UpDateFunnyMental upDateFunnyMental) {
        //切换心理测试时调用
    }

    /**
     * Class:底部栏切换
     */
    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        // Clearing this flag makes the rebuild below use the normal tab set unless the stored
        // first-login flag is still true.
        if (isShowHome) {
            isShowHome = false;
        }
        switch (checkedId) {
            //在线咨询
            case R.id.freeConsulRdoBtn:
                // The first three buttons clear and rebuild every tab through addTabs with their
                // own index, then select by tag and post their update event. The tag chosen
                // matches the one addTabs has already selected.
                mTabHost.setCurrentTab(0);
                mTabHost.clearAllTabs();
                addTabs(0);
                if (!isFirstLogin) {
                    mTabHost.setCurrentTabByTag(TAB_FREE_CONSULTATION);
                } else {
                    mTabHost.setCurrentTabByTag(TAB_HOME_MAIN);
                }
                EventBus.getDefault().post(
                        new PubEvent.UpdateFreeConsultationInfo());
                break;
            //在线预约
            case R.id.onlineOrderRdoBtn:
                mTabHost.setCurrentTab(1);
                mTabHost.clearAllTabs();
                addTabs(1);
                if (!isFirstLogin) {
                    mTabHost.setCurrentTabByTag(TAB_ONLINE_ORDER);
                } else {
                    mTabHost.setCurrentTabByTag(TAB_HOME_MAIN);
                }
                EventBus.getDefault().post(
                        new PubEvent.UpdateOnlineOrderInfo());
                break;
            //心理测试
            case R.id.funnyRdoBtn:
                mTabHost.setCurrentTab(2);
                mTabHost.clearAllTabs();
                addTabs(2);
                if (!isFirstLogin) {
                    mTabHost.setCurrentTabByTag(TAB_FUNNY_MENTAL);
                } else {
                    mTabHost.setCurrentTabByTag(TAB_HOME_MAIN);
                }
                EventBus.getDefault().post(
                        new PubEvent.UpDateFunnyMental());
                break;
            //知心空间
            case R.id.zoneRdoBtn:
                // Zone does not rebuild the tabs. It only switches, which works because every tab
                // set addTabs builds includes TAB_ZONE.
                mTabHost.setCurrentTab(3);
                EventBus.getDefault().post(
                        new PubEvent.UpdateZoneInfo());
                mTabHost.setCurrentTabByTag(TAB_ZONE);

                break;

        }
    }

    public void onEventMainThread(PubEvent.UpdateZoneInfo updateZoneInfo) {
        //切换知心evnet事件时调用

    }

    /**
     * Selects the tab by index and checks the matching radio button for indexes 0 and 1. Other
     * indexes change the tab only.
     */
    public void onEventMainThread(
            final PubEvent.TabChangeNormal tabChangeNormal) {
        //切换tab状态
        mTabHost.setCurrentTab(tabChangeNormal.targetTag);
        switch (tabChangeNormal.targetTag) {
            case 0:
                freeConsulRdoBtn.setChecked(true);
                break;
            case 1:
                onlineOrderRdoBtn.setChecked(true);
                break;
        }
    }

    public void onEventMainThread(PubEvent.UpdateFreeConsultationInfo updateFreeConsultationInfo) {
        //切换在线咨询event事件时调用

    }

    public void onEventMainThread(PubEvent.UpdateOnlineOrderInfo updateOnlineOrderInfo) {
        //切换在线预约event事件时调用

    }


    /**
     * isShowHome is true only while addTabs runs, so HomeActivity takes slot event.currentTag and
     * is selected. It is reset afterwards so that later radio switches build the normal set.
     */
    public void onEventMainThread(PubEvent.TabChangeEvent event) {
        //切换首页event事件时调用
        isShowHome = true;
        mTabHost.setCurrentTab(event.currentTag);

        mTabHost.clearAllTabs();
        addTabs(event.currentTag);
        isShowHome = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The hosted tab activities are paused, stopped and destroyed with this one.
        activityGroup.dispatchDestroy(isFinishing());
        // Stops event delivery to this instance once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
