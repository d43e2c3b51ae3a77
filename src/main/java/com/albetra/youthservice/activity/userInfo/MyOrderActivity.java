/*
 * Shows the signed-in account's orders as a paged pull-to-refresh list, fetching ten rows per
 * request and opening an order's details on tap. initView wraps the shared list in the adapter and
 * loads page 1. Pulling the header, or receiving an UpDateOrderInfo event, clears the list and
 * restarts at page 1, while pulling the footer requests the next page. myReserveList appends each
 * page to the list and uses the server's total to decide whether footer loading stays enabled.
 */
package com.albetra.youthservice.activity.userInfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.order.OrderDetailActivity;
import com.albetra.youthservice.adapter.MyOrderAdapter;
import com.albetra.youthservice.bean.MyOrderBean;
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

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity {
    @ViewInject(R.id.mPullToRefresh)
    private PullToRefreshListView mPullToRefresh;
    private MyOrderAdapter adapter;
    /**
     * Backing data for the adapter; this one instance is cleared and appended to but never
     * replaced, so the adapter always sees current contents.
     */
    private List<MyOrderBean> list;
    /**
     * Loading placeholder, hidden when the first reply arrives, whether it is a success or a
     * network failure.
     */
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingView;
    /**
     * 1-based page sent to the server; advanced before a footer load and stepped back when that
     * load reports an error.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Order count reported by the server, compared with list.size() to tell when every page has
     * been loaded.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ViewUtils.inject(this);
        // Needed for onEventMainThread to receive UpDateOrderInfo; paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        titleBack();
        initSearchListener(this);
        initView();
        initListener();
    }
    /**
     * 初始化界面
     */
    public void initView() {
        // Must exist before the adapter is built, because the adapter is handed this same list.
        list=new ArrayList<>();
        mPullToRefresh.getRefreshableView().setSelector(
                getResources().getDrawable(R.drawable.listview_none_selector));
        adapter = new MyOrderAdapter(this, list, imageLoader, options);
        mPullToRefresh.setAdapter(adapter);
        // The first load passes false, so no progress dialog appears; the loading layout covers
        // the wait instead.
        myReserveList(false);

    }
    public void onEventMainThread(PubEvent.UpDateOrderInfo upDateOrderInfo) {
        // Emptying and redrawing first means stale orders vanish before page 1 is fetched again
        // with a progress dialog.
        list.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        myReserveList(true);
    }

    /**
     * 初始化每个控件的监听器
     */
    public void initListener() {
        mPullToRefresh.setOnRefreshListener(new Listener());
        mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent(MyOrderActivity.this,OrderDetailActivity.class);
                // Click positions are offset by one from list indexes, so the first order arrives
                // as position 1; a status of "3" adds the isClick flag for the detail screen.
                if (list.get(position-1).getStatus().equals("3")){
                    i.putExtra("isClick",true);
                }
                i.putExtra("resId",list.get(position-1).getResId());
                startActivity(i);
            }
        });
    }
    private class Listener implements PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (mPullToRefresh.isHeaderShown()) {
                // Re-enables footer loading, which is switched off once every page has been
                // loaded.
                mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                list.clear();
                page = 1;
                adapter.notifyDataSetChanged();
                myReserveList(true);
            } else if (mPullToRefresh.isFooterShown()) {
                // The page is advanced before the request; myReserveList steps it back if the
                // server reports failure or the reply cannot be parsed.
                page++;
                myReserveList(true);
            }
        }
    }
    /**
     * 我的预约列表
     */
    public void myReserveList(final boolean isShowProgress) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("rows", String.valueOf(rows));
        new InterfaceTool().myReserveList(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (isShowProgress)
                ShowProgressDialog(getResources().getString(R.string.pub_wait));
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stopping the dialog and the refresh spinner first ends both whatever the reply
                // body holds.
                dismissProgressDialog();
                mPullToRefresh.onRefreshComplete();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        total = jsonObj.getInt("total");
                        loadingView.setVisibility(View.GONE);
                        Type type = new TypeToken<List<MyOrderBean>>() {
                        }.getType();
                        List<MyOrderBean> tempList = GlobalVar.gson
                                .fromJson(jsonObj.getString("resList"), type);
                        // Pages accumulate, so after page 2 the list holds the first twenty
                        // orders.
                        list.addAll(tempList);
                        if (list.size() == 0) {
                            mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            // With total 25 and rows 10, pages 1 and 2 leave 10 and 20 items and
                            // keep mode BOTH, while page 3 brings 25, equal to total, so only
                            // pull-from-start remains.
                            if (list.size() == total) {
                                mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Undoing the increment lets the next footer pull ask for the same page
                        // again; page 1 is never decremented.
                        if (page > 1) page--;
                        String errorMsg = jsonObj.getString("errorMsg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page > 1) page--;
                    showToast(R.string.pub_http_data_loading_error_exception);
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                mPullToRefresh.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
                // After a network failure only header refresh is offered, so the user restarts
                // from page 1.
                mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                showFailure(msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
