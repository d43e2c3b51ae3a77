/*
 * Lists the user's saved items in a pull-to-refresh list, fetched from the server rows at a time.
 * The refresh listener, onResume and the request callback share page, total and list. A pull-down,
 * or a return to the screen while items are shown, clears list and reloads from page 1. A pull-up
 * fetches the next page, and each successful reply appends its collList and uses total to decide
 * whether pull-up stays on. Tapping an item opens a detail screen chosen by the item's type code.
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
import com.albetra.youthservice.activity.funnyMental.ReadDetailActivity;
import com.albetra.youthservice.activity.funnyMental.SingleEvalActivity;
import com.albetra.youthservice.activity.order.CounselorDetailActivity;
import com.albetra.youthservice.adapter.MyCollectionsAdapter;
import com.albetra.youthservice.bean.MyCollectionsBean;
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
 * 我的 收藏
 */
public class MyCollectionsActivity extends BaseActivity {

    /**
     * The code calls notifyDataSetChanged on this adapter after each change to list.
     */
    private MyCollectionsAdapter adapter;
    private List<MyCollectionsBean> list;
    /**
     * page is one-based and holds the page the last request asked for. rows is the page size, and
     * total is the server's count of all collections, updated by each successful reply.
     */
    private int page = 1;
    private int rows = 10;
    private int total = 0;

    /**
     * loadingLayout and loadingView are bound to the same view; the success and failure paths hide
     * it through loadingView.
     */
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingLayout;

    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingView;
    @ViewInject(R.id.mPullToRefresh)
    private PullToRefreshListView mPullToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collections);
        initSearchListener(this);
        // initView and the first request both use the injected views, so injection must come
        // before them.
        ViewUtils.inject(this);
        titleBack();
        initView();
        initListener();
        // true shows the progress dialog while the first page loads.
        myCollections(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("111.."+list.size());
        // onResume also runs right after onCreate, when list is normally still empty, so this
        // reload happens only on coming back to a screen with items. An example is returning from
        // a detail screen.
        if(list.size()>0){
            // The reply appends to list, so list must be emptied and page reset to 1 before asking
            // again, or rows would be doubled.
            list.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            myCollections(true);
        }
    }

    public void initView() {
        list = new ArrayList<>();
        mPullToRefresh.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.listview_none_selector));
        adapter = new MyCollectionsAdapter(this, list, imageLoader, options);
        mPullToRefresh.setAdapter(adapter);
    }

    public void initListener() {
        mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mPullToRefresh.isHeaderShown()) {// 下拉
                    // BOTH turns pull-up back on after an end-of-list reply or a failure turned it
                    // off.
                    mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                    list.clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    myCollections(true);
                } else if (mPullToRefresh.isFooterShown()) {// 上拉
                    // page is advanced before the request; a refusal or a malformed answer takes
                    // it back, and onFailure turns pull-up off until a pull-down restarts at 1.
                    page = page + 1;
                    myCollections(true);
                }
            }
        });

        mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of list indexes, so each lookup uses position - 1. A
                // type other than "1", "2" or "3" leaves intent null, and the tap does nothing.
                Intent intent = null;
                if (list.get(position - 1).getType().equals("2")) {//资讯
                    intent = new Intent(MyCollectionsActivity.this, ReadDetailActivity.class);
                    // The collected id travels under a different extra key for each target:
                    // inforId for type 2, cid for type 1 and EvaluationBean_INFO for type 3.
                    intent.putExtra("inforId", list.get(position - 1).getCollID());
                    intent.putExtra("author", list.get(position - 1).getAuthor());
                    intent.putExtra("title", list.get(position - 1).getTitle());
                } else if (list.get(position - 1).getType().equals("1")) {
                    intent = new Intent(MyCollectionsActivity.this, CounselorDetailActivity.class);
                    intent.putExtra("cid", list.get(position - 1).getCollID());
                } else if (list.get(position - 1).getType().equals("3")) {//测评
                    intent = new Intent(MyCollectionsActivity.this, SingleEvalActivity.class);
                    intent.putExtra("EvaluationBean_INFO", list.get(position - 1).getCollID());
                }


                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * Requests the page held in page and appends its items to list. isRequest only decides whether
     * a progress dialog is shown.
     */
    public void myCollections(boolean isRequest) {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("rows", String.valueOf(rows));

        InterfaceTool interfaceTool = new InterfaceTool();
        interfaceTool.myCollections(params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                if (isRequest) ShowProgressDialog(getResources().getString(R.string.pub_wait));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both run before parsing, so the dialog and the pull indicator close on every
                // reply.
                dismissProgressDialog();
                mPullToRefresh.onRefreshComplete();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        System.out.println("我的收藏--" + jsonObj);
                        // getInt throws when total is missing, which sends control to the catch,
                        // where page is taken back.
                        total = jsonObj.getInt("total");
                        loadingView.setVisibility(View.GONE);
                        Type ty = new TypeToken<List<MyCollectionsBean>>() {
                        }.getType();
                        List<MyCollectionsBean> tempList = GlobalVar.gson.fromJson(jsonObj.getString("collList"), ty);
                        // Appending is correct only because every page-1 request is preceded by
                        // list.clear().
                        list.addAll(tempList);
                        if (list.size() == 0) {
                            mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // This check settles the mode. For example, with rows 10 and total 23,
                        // pages 1 and 2 leave 20 items with both directions on, and page 3 brings
                        // list to 23, equal to total, so only pull-down remains. An empty list
                        // with total 0 also allows only pull-down.
                        if (list.size() == total) {
                            mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // Undoes the pull-up increment so the same page is requested next time.
                        // Page 1 is never lowered.
                        if (page > 1) page = page - 1;
                        // This endpoint's refusal text is read from msg. A missing key throws and
                        // ends in the generic toast.
                        String msg = jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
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
                mPullToRefresh.onRefreshComplete();
                loadingView.setVisibility(View.GONE);
                mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                showFailure(msg);
            }
        });
    }

}
