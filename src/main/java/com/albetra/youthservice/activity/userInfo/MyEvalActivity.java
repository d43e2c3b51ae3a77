/*
 * Lists the user's evaluation results in a pull-to-refresh list, fetched seven rows at a time. The
 * first page loads from initView without a progress dialog. After that, a pull-down clears list
 * and reloads from page 1, and a pull-up asks for the next page. Each successful reply appends its
 * evaList and compares the list size with total to decide whether pull-up stays on. Tapping a row
 * opens ResultInfo with that row's type and result id.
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
import com.albetra.youthservice.ResultInfo;
import com.albetra.youthservice.adapter.MyEvalAdapter;
import com.albetra.youthservice.bean.MyEvalBean;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的 测评
 */
public class MyEvalActivity extends BaseActivity {

    /**
     * Looked up with findViewById in initView rather than injected, so it is null until initView
     * runs.
     */
    private PullToRefreshListView mPullToRefresh;
    private MyEvalAdapter adapter;
    private List<MyEvalBean> list;
    private int page = 1;
    /**
     * page is the last page requested, counted from 1. total is the server's count of all results,
     * updated by each successful reply.
     */
    private int rows = 7;
    private int total = 0;
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_eval);
        // Must come after setContentView and before initView, because the reply handler started
        // from initView uses loadingView.
        ViewUtils.inject(this);
        titleBack();
        initView();
        initListener();
        initSearchListener(this);
    }

    private void initListener() {
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mPullToRefresh.isHeaderShown()) {// 下拉
                    // BOTH turns pull-up back on after a reply that reached total turned it off.
                    mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                    list.clear();
                    page = 1;
                    // Notifying here matters because a reply with no items does not notify the
                    // adapter, so the cleared rows would otherwise stay on screen.
                    adapter.notifyDataSetChanged();
                    evaList(true);
                } else if (mPullToRefresh.isFooterShown()) {// 上拉
                    // page is advanced before the request and taken back when the request fails.
                    page = page + 1;
                    evaList(true);
                }
            }
        });

        mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of list indexes, hence position - 1. Every row opens
                // the same screen, which tells results apart by type.
                Intent intent = new Intent(MyEvalActivity.this, ResultInfo.class);
                intent.putExtra("type", list.get(position - 1).getType());

                intent.putExtra("MEVALID", list.get(position - 1).getResultId());//结果ID

                startActivity(intent);
            }
        });
    }

    private void initView() {
        list = new ArrayList<MyEvalBean>();
        mPullToRefresh = (PullToRefreshListView) findViewById(R.id.mPullToRefresh);
        mPullToRefresh.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.listview_none_selector));
        adapter = new MyEvalAdapter(this, list, imageLoader, options);
        mPullToRefresh.setAdapter(adapter);
        // The loading layout covers the screen until a successful reply or a network failure hides
        // it.
        evaList(false);
    }


    /**
     * Requests the page held in page and appends its items to list. isRequest only decides whether
     * a progress dialog is shown.
     */
    private void evaList(boolean isRequest) {


        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("rows", String.valueOf(rows));

        InterfaceTool interfaceTool = new InterfaceTool();
        interfaceTool.myEvalList(params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                if (isRequest) ShowProgressDialog(getResources().getString(R.string.pub_wait));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both close before parsing, so they end on every reply, even a malformed one.
                dismissProgressDialog();
                mPullToRefresh.onRefreshComplete();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        System.out.println("我的側品--" + jsonObj);
                        // getInt throws when total is missing, which leads to the catch, where
                        // page is taken back.
                        total = jsonObj.getInt("total");
                        loadingView.setVisibility(View.GONE);
                        Type ty = new TypeToken<List<MyEvalBean>>() {
                        }.getType();
                        List<MyEvalBean> tempList = GlobalVar.gson.fromJson(jsonObj.getString("evaList"), ty);
                        list.addAll(tempList);
                        // For example, with rows 7 and total 16, pages 1 and 2 leave 14 items with
                        // both directions on, and page 3 makes 16, equal to total, so only
                        // pull-down remains. An empty result also allows only pull-down.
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
                        // Undoes the pull-up increment so the same page is requested again. Page 1
                        // is never lowered.
                        if (page > 1) page = page - 1;
                        // The refusal text is read from errorMsg. A missing key throws and ends in
                        // the generic toast.
                        String errorMsg = jsonObj.getString("errorMsg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (page > 1) page = page - 1;
                    showToast(R.string.pub_http_data_loading_error_exception);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The refresh completes and the loading layout goes; the mode is left as it was.
                mPullToRefresh.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
                if (page > 1) page = page - 1;
                showFailure(msg);
            }
        });
    }
}
