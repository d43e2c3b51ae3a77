/*
 * Runs a keyword search against the server and shows the matching counselors, reservations,
 * evaluations and articles in one list. On start it restores the keyword last saved under
 * "keyWords" in the "user_info" preferences and searches it without a progress dialog, or searches
 * an empty keyword if none is saved. The search button searches the typed keyword with a progress
 * dialog. search refills four lists that are given to SearchAdapter, and the item-click handler
 * treats the rows as those lists back to back in that order. A keyword is saved only when its
 * search returned at least one result. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.albetra.youthservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.funnyMental.ReadDetailActivity;
import com.albetra.youthservice.activity.funnyMental.SingleEvalActivity;
import com.albetra.youthservice.activity.order.CounselorDetailActivity;
import com.albetra.youthservice.activity.order.OrderDetailActivity;
import com.albetra.youthservice.activity.userInfo.MyOrderActivity;
import com.albetra.youthservice.adapter.SearchAdapter;
import com.albetra.youthservice.bean.CounselorsBean;
import com.albetra.youthservice.bean.EvaluationBean;
import com.albetra.youthservice.bean.MyOrderBean;
import com.albetra.youthservice.bean.ReadBean;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.tools.NetworkUtils;
import com.albetra.youthservice.tools.PreTool;
import com.albetra.youthservice.viewtools.other.ClearEditText;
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

public class SearchActivity extends BaseActivity {
    @ViewInject(R.id.keyWordEdiTxt)
    private ClearEditText keyWordEdiTxt;
    @ViewInject(R.id.listView)
    private ListView listView;
    //搜索到的心理专员
    private List<CounselorsBean> counsList;
    //搜索到的用户预约
    private List<MyOrderBean> reseList;
    //搜索到评估
    private List<EvaluationBean> evaList;
    //搜索到的科普
    private List<ReadBean> inforList;
    private SearchAdapter adapter;
    @ViewInject(R.id.titleLayout)
    private RelativeLayout titleLayout;
    //当前，加载中控件
    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        titleBack();
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        initView();
        initListener();
    }

    public void initView() {
        counsList = new ArrayList<>();
        reseList = new ArrayList<>();
        evaList = new ArrayList<>();
        inforList = new ArrayList<>();
        // The four lists are cleared and refilled in place by search and never reassigned, so the
        // objects handed to the adapter here stay the ones that hold the results when
        // notifyDataSetChanged is called.
        adapter = new SearchAdapter(this, counsList, reseList, inforList, evaList, imageLoader, options);
        adapter.setmMoreClickListener(new SearchAdapter.MoreClickListener() {
            @Override
            public void onMoreClick(View view) {
                // A tag of "1" closes this screen and posts TabChangeNormal(1) on the event bus,
                // and a tag of "2" opens the user's order list; any other tag does nothing.
                if (view.getTag().equals("1")) {
                    finish();
                    EventBus.getDefault().post(new PubEvent.TabChangeNormal(1));
                } else if (view.getTag().equals("2")) {
                    Intent intent = new Intent(SearchActivity.this, MyOrderActivity.class);
                    startActivity(intent);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Maps a flat row position into one of the four lists by subtracting the sizes of
                // the earlier lists. With 2 counselors, 3 reservations, 1 evaluation and 4
                // articles, position 4 fails 4 < 2, passes 4 < 5 and opens reservation index 2.
                // Position 5 reaches 5 < 6 and opens evaluation index 0. Position 6 reaches 6 < 10
                // and opens article index 6 - 2 - 3 - 1 = 0.
                if (counsList.size() > 0 && position < counsList.size()) {//点击进入专员详情页面
                    Intent intent = new Intent(SearchActivity.this, CounselorDetailActivity.class);
                    intent.putExtra("cid", counsList.get(position).getCounId());
                    startActivity(intent);
                } else if (reseList.size() > 0 && position < counsList.size() + reseList.size()) {//进入预约详情页面
                    position = position - counsList.size();
                    Intent intent = new Intent(SearchActivity.this, OrderDetailActivity.class);
                    intent.putExtra("resId", reseList.get(position).getResId());
                    startActivity(intent);
                } else if (evaList.size() > 0 && position < counsList.size() + reseList.size() + evaList.size()) {
                    position = position - counsList.size() - reseList.size();
                    Intent intent = new Intent(SearchActivity.this, SingleEvalActivity.class);
                    // Only the evaluation id is passed, under the key "EvaluationBean_INFO".
                    intent.putExtra("EvaluationBean_INFO", evaList.get(position).getEvalId());
                    startActivity(intent);
                } else if (inforList.size() > 0 && position < counsList.size() + reseList.size() + evaList.size() + inforList.size()) {
                    position = position - counsList.size() - reseList.size() - evaList.size();
                    // An article passes its id, author and title, so the detail screen has a
                    // heading before it loads anything.
                    Intent intent = new Intent(SearchActivity.this, ReadDetailActivity.class);
                    intent.putExtra("inforId", inforList.get(position).getInfoId());
                    intent.putExtra("author", inforList.get(position).getAuthor());
                    intent.putExtra("title", inforList.get(position).getTitle());
                    startActivity(intent);
                }
            }
        });
        listView.setAdapter(adapter);
        // Reads the last successful keyword, defaulting to "" when none has been stored.
        GlobalVar.SEARCH_KEY_WRODS = PreTool.getString("keyWords", "", "user_info", this);
        if (GlobalVar.SEARCH_KEY_WRODS.equals("")) {
            // Even with no saved keyword, an initial search still runs, with an empty keyword and
            // no progress dialog.
            this.search(false, "");
        } else {
            adapter.setKeyWords(GlobalVar.SEARCH_KEY_WRODS);
            // The adapter is told that these results come from the saved keyword (true), whereas
            // the button path passes false.
            adapter.setSearchHistory(true);
            this.search(false, GlobalVar.SEARCH_KEY_WRODS);
        }
    }

    /**
     * Registering with this greenrobot EventBus version fails unless the subscriber has an onEvent
     * method, so this empty handler lets the register call in onCreate succeed. It also receives
     * the TabChangeNormal that this screen posts, and ignores it.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(PubEvent.TabChangeNormal tabChangeNormal) {

    }

    public void initListener() {
        // Touching the list moves focus to the title bar, away from the edit text. Returning false
        // leaves scrolling and item clicks to the list.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                titleLayout.setFocusable(true);
                titleLayout.setFocusableInTouchMode(true);
                titleLayout.requestFocus();
                return false;
            }
        });
    }

    @OnClick({R.id.searchBtn})
    public void onClickListener(View v) {
        // The keyboard is hidden before the network check, so it also closes when the device is
        // offline.
        hideSoftInputView();
        if (NetworkUtils.isNetworkAvailable(this)) {
            switch (v.getId()) {
                case R.id.searchBtn:/*搜索按钮*/
                    titleLayout.setFocusable(true);
                    titleLayout.setFocusableInTouchMode(true);
                    titleLayout.requestFocus();
                    String keyWords = keyWordEdiTxt.getText().toString().trim();
                    // Input that is empty, or only whitespace before the trim, shows a tip and
                    // sends no request.
                    if (TextUtils.isEmpty(keyWords)) {
                        showToast(getResources().getString(R.string.ss_search_content_empty_tips));
                        return;
                    } else {
                        adapter.setSearchHistory(false);
                        adapter.setKeyWords(keyWords);
                        this.search(true, keyWords);
                    }
                    break;
            }
        } else {
            networkStatus();
        }
    }

    /**
     * 搜索
     */
    public void search(final boolean isShowProgress, final String keyWord) {
        // The request carries the global user token and account id as well as the keyword, which
        // may be empty on the initial search.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
        params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
        params.addQueryStringParameter("keyWord", keyWord);
        InterfaceTool mInterfaceTool = new InterfaceTool();
        mInterfaceTool.search(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // Only button searches show a dialog; the initial search loads behind loadingView.
                if (isShowProgress) {
                    ShowProgressDialog(getResources().getString(R.string.pub_wait));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    // getBoolean throws JSONException when "success" is missing, so such a
                    // response ends in the catch block and shows the data error toast.
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        // All four lists are cleared before refilling, so a category missing from
                        // the response ends up empty instead of keeping the previous search's
                        // results.
                        counsList.clear();
                        reseList.clear();
                        evaList.clear();
                        inforList.clear();
                        if (jsonObj.has("counsList")) {
                            // The anonymous TypeToken subclass keeps the generic element type,
                            // which Gson needs to build CounselorsBean objects rather than plain
                            // maps.
                            Type type = new TypeToken<List<CounselorsBean>>() {
                            }.getType();
                            List<CounselorsBean> tempCounsLis = GlobalVar.gson.fromJson(jsonObj.getString("counsList"), type);
                            counsList.addAll(tempCounsLis);
                        }
                        if (jsonObj.has("reseList")) {
                            Type type = new TypeToken<List<MyOrderBean>>() {
                            }.getType();
                            List<MyOrderBean> tempReseList = GlobalVar.gson.fromJson(jsonObj.getString("reseList"), type);
                            reseList.addAll(tempReseList);
                        }
                        if (jsonObj.has("evaList")) {
                            Type type = new TypeToken<List<EvaluationBean>>() {
                            }.getType();
                            List<EvaluationBean> tempEvaList = GlobalVar.gson.fromJson(jsonObj.getString("evaList"), type);
                            evaList.addAll(tempEvaList);
                        }
                        if (jsonObj.has("inforList")) {
                            Type type = new TypeToken<List<ReadBean>>() {
                            }.getType();
                            List<ReadBean> tempInforList = GlobalVar.gson.fromJson(jsonObj.getString("inforList"), type);
                            inforList.addAll(tempInforList);
                        }
                        // The keyword is saved and made global only when at least one of the four
                        // lists is non-empty. A search with no hits leaves the earlier saved
                        // keyword in place for the next launch.
                        if (counsList.size() + reseList.size() + evaList.size() + inforList.size() > 0) {
                            PreTool.putString("keyWords", keyWord, "user_info", SearchActivity.this);
                            GlobalVar.SEARCH_KEY_WRODS = keyWord;
                        }
                        adapter.notifyDataSetChanged();
                        // The loading placeholder is hidden only after a successful response. A
                        // server error or a JSON error leaves it showing.
                        loadingView.setVisibility(View.GONE);
                    } else {
                        // On success = false the lists and the adapter are not touched, so the
                        // previous results stay on screen.
                        String errorMsg = jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.pub_http_data_loading_error_exception);
                }
                // Reached after the success branch, the error branch and a JSONException, so the
                // dialog opened in onStart is always closed on these paths.
                dismissProgressDialog();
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
        // Pairs with the register call in onCreate, so the event bus stops delivering to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }
}
