/*
 * Shows the signed-in user's profile page as a single row inside a pull-to-refresh list. onCreate
 * injects views, registers with EventBus, configures the list and then calls userCenter.
 * userCenter requests the profile with the global token and account id, parses the "userMap"
 * object with Gson and hands the bean to a new zoneAdapter. Events posted on EventBus can reload
 * the data or close the screen. The back button and the Back key both return to MainActivity with
 * isShowHome set, and taps on the row's menu entries open other screens or post events.
 */
package com.albetra.youthservice.activity.userInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.MainActivity;
import com.albetra.youthservice.bean.UserInfoBean;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class ZoneActivity extends BaseActivity {

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null before that call.
     */
    @ViewInject(R.id.zonePullToRefreshLv)
    private PullToRefreshListView zonePullToRefreshLv;
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingLayout;
    private ImageButton backBtn;
    /**
     * Starts as an empty bean in initView and is replaced by each successful userCenter response;
     * the adapter keeps its own reference to the bean it was built with.
     */
    private UserInfoBean userInfoBean;
    /**
     * Rebuilt on every successful load rather than updated in place.
     */
    private zoneAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone);
        // Must run after setContentView and before initView, which dereferences the injected list.
        ViewUtils.inject(this);
        // Registration makes the onEventMainThread methods below receive posts on the main thread;
        // it is undone in onDestroy.
        EventBus.getDefault().register(this);
        initView();
        userCenter();
    }

    public void initView() {
        userInfoBean = new UserInfoBean();
        zonePullToRefreshLv.getRefreshableView().setSelector(R.drawable.listview_none_selector);
        zonePullToRefreshLv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // BOTH allows pull-down and pull-up gestures; the drawable and labels set below are
        // blanked, so the indicator shows neither an icon nor text.
        zonePullToRefreshLv.setMode(PullToRefreshBase.Mode.BOTH);
        //如果不需要每次刷新都出现头部刷新的图片
        zonePullToRefreshLv.getLoadingLayoutProxy().setLoadingDrawable(null);
        //下拉刷新/上拉加载更多时显示的文字
        zonePullToRefreshLv.getLoadingLayoutProxy().setPullLabel("");
        //松开刷新
        zonePullToRefreshLv.getLoadingLayoutProxy().setReleaseLabel("");
        //加载数据时显示的文字
        zonePullToRefreshLv.getLoadingLayoutProxy().setRefreshingLabel("");
        //上次更新的时间显示文字
        zonePullToRefreshLv.getLoadingLayoutProxy().setLastUpdatedLabel("");


        // backBtn has no @ViewInject annotation, so it is looked up by hand and given its listener
        // explicitly.
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new TestClick());
    }

    /**
     * EventBus注解方法，重新登录
     */
    public void onEventMainThread(PubEvent.ReLoginEvent reLoginEvent) {
        // Only closes this screen; no profile data is cleared here.
        finish();
    }

    /**
     * EventBus注解方法，修改界面
     */
    public void onEventMainThread(PubEvent.TabChangeNormal tabChangeNormal) {

    }

    /**
     * 个人中心数据加载
     */
    public void userCenter() {
        // Query parameters are encoded as UTF-8; both values are read from GlobalVar at call time,
        // so they must already hold the current user's token and id.
        RequestParams params = new RequestParams("UTF-8");
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        new InterfaceTool().userCenter(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress dialog is dismissed on success; onFailure delegates to showFailure
                // instead.
                dismissProgressDialog();
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    // getBoolean throws JSONException when "success" is missing or not a boolean,
                    // which lands in the catch below and shows the generic loading-error toast.
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        // TypeToken supplies the generic type for Gson; "userMap" is read back as
                        // a JSON string and parsed a second time into the bean.
                        Type type = new TypeToken<UserInfoBean>() {}.getType();
                        userInfoBean=GlobalVar.gson.fromJson(jsonObj.getString("userMap"),type);
                        Log.d(GlobalVar.gson.toJson(userInfoBean));
                        //设置适配器
                        adapter = new zoneAdapter(ZoneActivity.this, userInfoBean, imageLoader, photoOptions);
                        zonePullToRefreshLv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The loading overlay is hidden only after a successful parse, so on an
                        // error reply or a parse failure it stays visible.
                        loadingLayout.setVisibility(View.GONE);
                    } else {
                        // getString throws when "msg" is absent, which also falls into the catch
                        // branch; an empty message shows no toast.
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
            public void onFailure(HttpException e, String s) {
                // s is the failure message string passed by xUtils, handed unchanged to the
                // inherited showFailure.
                showFailure(s);
            }
        });
    }

    /**
     * EventBus注解方法,更新个人信息
     */
    public void onEventMainThread(PubEvent.UpdateZoneInfo updateZoneInfo) {
        // Shows the loading overlay again before reloading; onSuccess hides it once the new data
        // is bound.
        loadingLayout.setVisibility(View.VISIBLE);
        userCenter();
    }

    /**
     * EventBus注解方法,更新用户信息
     */
    public void onEventMainThread(PubEvent.UpdateUserInfo updateUserInfo) {
        // Reloads without showing the overlay, unlike the UpdateZoneInfo handler.
        userCenter();
    }

    /**
     * EventBus注解方法,免费咨询
     */
    public void onEventMainThread(PubEvent.UpdateFreeConsultationInfo updateFreeConsultationInfo) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding this activity and calling its handlers after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 按钮监听类
     */
    public class TestClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backBtn:
                    // Returns to MainActivity with isShowHome set to true and finishes this
                    // screen; onKeyDown repeats the same steps for the Back key.
                    Intent intent = new Intent(ZoneActivity.this, MainActivity.class);
                    intent.putExtra("isShowHome", true);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }


    /**
     * Only Back is handled here; other keys go to the default handling. Back behaves like the back
     * button: it opens MainActivity with isShowHome and closes this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(ZoneActivity.this, MainActivity.class);
                intent.putExtra("isShowHome",true);
                startActivity(intent);
                finish();
                break;
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    /**
     * Binds one profile row: getCount is fixed at 1, getItem returns null, and every view reads
     * the bean passed to the constructor, so showing new data requires a new adapter.
     */
    public class zoneAdapter extends BaseAdapter {
        private Context context;
        private UserInfoBean userInfoBean;
        private ImageLoader imageLoader;
        private DisplayImageOptions options;

        public zoneAdapter(Context context, UserInfoBean userInfoBean, ImageLoader imageLoader, DisplayImageOptions options) {
            this.context = context;
            this.userInfoBean=userInfoBean;
            this.imageLoader = imageLoader;
            this.options = options;

        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            zoneAdapter.ViewHolder holder;
            // View-holder reuse: the first call inflates and injects the row, and later calls
            // recover the holder from the view's tag.
            if (convertView == null) {
                holder = new zoneAdapter.ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_zone_item_layout, parent, false);
                //直接将convertView传入注入，简化从convertView中getViewById的过程
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (zoneAdapter.ViewHolder) convertView.getTag();
            }
            holder.refresh(position);
            return convertView;
        }

        public class ViewHolder {
            @ViewInject(R.id.photoIv)
            private ImageView photoIv;
            @ViewInject(R.id.UpAccountTv)
            private TextView upAccountTv;
            @ViewInject(R.id.nickNameTv)
            private TextView nickNameTv;

            /**
             * userInfoBean here is the adapter's field, which shadows the activity's field of the
             * same name. position is unused because there is only one row, and an empty nickname
             * or account id is shown as the placeholder "暂无信息".
             */
            private void refresh(int position) {
                imageLoader.displayImage(userInfoBean.getImg_url(), photoIv, options);
                nickNameTv.setText(TextUtils.isEmpty(userInfoBean.getNickname()) ? "暂无信息" : userInfoBean.getNickname());
                Log.d(GlobalVar.gson.toJson(userInfoBean));
                upAccountTv.setText(TextUtils.isEmpty(userInfoBean.getAcctID()) ? "暂无信息" : userInfoBean.getAcctID());
            }


            /**
             * xUtils binds this method as the click listener of every listed layout inside the
             * injected row.
             */
            @OnClick({R.id.editLayout, R.id.myConsultLayout, R.id.myOrderLayout, R.id.myEvalLayout, R.id.collectLayout, R.id.messageCenterLayout, R.id.accountSetLayout, R.id.about12355Layout, R.id.aboutSoftLayout})
            public void onClickListener(View view) {
                switch (view.getId()) {
                    case R.id.editLayout:
                        //编辑
                        startActivity(new Intent(ZoneActivity.this, UserInfoDetailActivity.class));
                        break;
                    case R.id.myConsultLayout:
                        //我的咨询
                        EventBus.getDefault().post(new PubEvent.TabChangeNormal(0));
                        EventBus.getDefault().post(new PubEvent.UpdateFreeConsultationInfo());
                        break;
                    case R.id.myOrderLayout:
                        //我的订单
                        startActivity(new Intent(ZoneActivity.this, MyOrderActivity.class));
                        break;
                    case R.id.myEvalLayout:
                        //我的评价
                        startActivity(new Intent(ZoneActivity.this, MyEvalActivity.class));
                        break;
                    case R.id.collectLayout:
                        //我的收藏
                        startActivity(new Intent(ZoneActivity.this, MyCollectionsActivity.class));
                        break;
                    case R.id.messageCenterLayout:
                        //消息中心
                        startActivity(new Intent(ZoneActivity.this, MessageCenterActivity.class));
                        break;
                    case R.id.accountSetLayout:
                        //账户设置
                        startActivity(new Intent(ZoneActivity.this, AccountSettingActivity.class));
                        break;
                    case R.id.about12355Layout:
                        Intent intent = new Intent(ZoneActivity.this, AboutActivity.class);
                        // AboutActivity receives type "1" for this entry.
                        intent.putExtra("type", "1");
                        startActivity(intent);
                        break;
                    case R.id.aboutSoftLayout:
                        //关于软件
                        startActivity(new Intent(ZoneActivity.this, AboutSoftwareActivity.class));
                        break;
                }
            }
        }
    }


}
