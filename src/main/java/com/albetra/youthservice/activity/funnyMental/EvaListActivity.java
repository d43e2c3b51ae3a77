/*
 * Shows a banner area above a pageable list of evaluations, loaded by two requests in sequence:
 * the banner request runs first and, once it succeeds, starts the request for the current page of
 * the list. onCreate injects the views, builds the adapter over the shared evaList and starts
 * loading. Pulling the header clears the list and reloads from page 1 and the banner. Pulling the
 * footer asks for the next page. The fields page, total and evaList are shared by the refresh
 * listener and the response callbacks, and after each page the pull mode is switched to allow or
 * forbid loading more.
 */
package com.albetra.youthservice.activity.funnyMental;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.albetra.youthservice.PhotoUploadActivity;
import com.albetra.youthservice.R;
import com.albetra.youthservice.adapter.EvaluationAdapter;
import com.albetra.youthservice.bean.BannerBean;
import com.albetra.youthservice.bean.EvaluationBean;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.viewtools.pullToRefresh.PullToRefreshBase;
import com.albetra.youthservice.viewtools.pullToRefresh.PullToRefreshScrollView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaListActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener {

    @ViewInject(R.id.loadingLayout)
    private LinearLayout loadingView;
    @ViewInject(R.id.slider)
    private SliderLayout slider;
    @ViewInject(R.id.bannerIv)
    private ImageView bannerIv;
    @ViewInject(R.id.evaListView)
    private ListView evaListView;
    @ViewInject(R.id.pullToRefreshScrollView)
    private PullToRefreshScrollView pullToRefreshScrollView;

    private EvaluationAdapter adapter;

    /**
     * Backing list of the adapter; it is created once in initView and afterwards only cleared or
     * appended to, so notifyDataSetChanged always refers to the same instance the adapter holds.
     */
    private List<EvaluationBean> evaList;
    /**
     * Filled in place from the banner response; setBanner draws it and the single-image click
     * handler reads its first entry.
     */
    private List<BannerBean> bannerList;

    /**
     * One-based page number sent with each list request; the footer pull raises it and a failed
     * request lowers it again.
     */
    private int page = 1;
    /**
     * Page size sent as the rows parameter.
     */
    private int rows = 10;
    /**
     * Server-reported count of all evaluations, compared with the loaded count to decide whether
     * more pages exist.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eva_list);
        ViewUtils.inject(this); // 注入view和事件

        initSearchListener(this);

        // initView creates the lists and adapter that the listeners registered next rely on, and
        // it already starts the first load.
        initView();
        initListener();
    }

    public void initView() {
        evaList = new ArrayList<EvaluationBean>();
        bannerList = new ArrayList<BannerBean>();
        evaListView.setSelector(getResources().getDrawable(R.drawable.listview_none_selector));
        adapter = new EvaluationAdapter(this, evaList);
        evaListView.setAdapter(adapter);

        getDataList();
    }

    /**
     * Only the banner request is started here; the list request follows from its success callback.
     */
    public void getDataList() {
        bannerList();
    }

    public void initListener() {
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The list is emptied before page 1 is requested, because responses are appended
                // and would otherwise duplicate the old rows.
                if (pullToRefreshScrollView.isShownHeader()) {
                    evaList.clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    getDataList();
                } else if (pullToRefreshScrollView.isShownFooter()) {
                    // The page is raised before the request; evaList's failure callback lowers it
                    // again.
                    page = page + 1;
                    evaList(true);
                }
            }
        });

        evaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent inToEval = new Intent(EvaListActivity.this, SingleEvalActivity.class);
                // Only the evaluation id is passed; the type extra is TEST when the row's type
                // text matches the qwxl_test string resource and QUESTION for any other text.
                inToEval.putExtra("EvaluationBean_INFO", evaList.get(position).getEvalId());
                String type;
                if (evaList.get(position).getType().equals(getResources().getString(R.string.qwxl_test))) {
                    type = FunnyMentalActivity.TEST;
                } else {
                    type = FunnyMentalActivity.QUESTION;
                }
                inToEval.putExtra("Eval_type", type);
                startActivity(inToEval);
            }
        });
    }

    /**
     * Bound to the back button and the single banner image through the annotation processed by
     * ViewUtils.inject in onCreate.
     */
    @OnClick({R.id.backBtn, R.id.bannerIv})
    public void onClickListener(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;

            case R.id.bannerIv:
                // Only the first banner decides: flag "1" opens the upload screen, any other flag
                // its detail.
                if (!bannerList.isEmpty() && bannerList.get(0).getIsEnter().equals("1")) {
                    Intent intent = new Intent(this, PhotoUploadActivity.class);
                    startActivity(intent);
                } else if (!bannerList.isEmpty()) {
                    startActivity(new Intent(this, BannerDetailActivity.class).putExtra("bid", bannerList.get(0).getBid()));
                }
                break;
        }
    }

    /**
     * 设置图片轮播
     */
    public void setBanner(final List<BannerBean> bannerList) {
        // More than one banner shows the auto-cycling slider; zero or one banner hides it and
        // shows the plain image view instead.
        if (bannerList.size() > 1) {
            slider.setVisibility(View.VISIBLE);
            bannerIv.setVisibility(View.GONE);
            // 图片轮播
            for (final BannerBean bean : bannerList) {
                DefaultSliderView defaultSlider = new DefaultSliderView(this);
                defaultSlider.image(bean.getImgUrl()).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
                slider.addSlider(defaultSlider);
                // This listener replaces the activity listener set in the chain above, so each
                // slide opens the upload screen or its detail based on its own bean's flag.
                defaultSlider.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        if (bean.getIsEnter().equals("1")) {
                            Intent intent = new Intent(EvaListActivity.this, PhotoUploadActivity.class);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(EvaListActivity.this, BannerDetailActivity.class).putExtra("bid", bean.getBid()));
                        }
                    }
                });
            }
            // Transformer, indicator and animation are set after all slides are added, then
            // cycling starts.
            slider.setPresetTransformer(SliderLayout.Transformer.Default);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new DescriptionAnimation());
            slider.startAutoCycle();
        } else {
            // Cycling is stopped so a refresh that shrinks the banner list to one entry leaves no
            // hidden slider running.
            slider.stopAutoCycle();
            slider.setVisibility(View.GONE);
            bannerIv.setVisibility(View.VISIBLE);
            if (bannerList.size() == 0) {
                imageLoader.displayImage("", bannerIv, options);
            } else {
                imageLoader.displayImage(bannerList.get(0).getImgUrl(), bannerIv, options);
            }
        }
    }

    // 获取图片轮播
    public void bannerList() {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("position", "3");

        // onStart shows nothing, so the dismissProgressDialog in onSuccess only closes a dialog
        // opened elsewhere.
        new InterfaceTool().bannerList(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        Type type = new TypeToken<List<BannerBean>>() {
                        }.getType();
                        // The parsed list replaces the field's contents in place rather than
                        // reassigning it, so the click handler keeps reading the current banners.
                        List<BannerBean> tempList = GlobalVar.gson.fromJson(jsonObj.getString("bannerList"), type);
                        bannerList.clear();
                        bannerList.addAll(tempList);

                        // Old slides are removed before setBanner adds new ones; without this each
                        // refresh would append a second copy of every slide.
                        slider.removeAllSliders();
                        setBanner(bannerList);

                        // The evaluation list is requested only after the banner request succeeds,
                        // so a banner failure leaves the list unloaded and only ends the refresh.
                        evaList(false);
                    } else {
                        // The refresh indicator must be ended here because evaList, which normally
                        // ends it, is not called on this path.
                        pullToRefreshScrollView.onRefreshComplete();
                        String errorMsg = jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }
                } catch (JSONException e) {
                    pullToRefreshScrollView.onRefreshComplete();
                    e.printStackTrace();
                    showToast(R.string.pub_http_data_loading_error_exception);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pullToRefreshScrollView.onRefreshComplete();
                showFailure(msg);
            }
        });
    }

    /**
     * Requests the current page and appends its rows; isShowProgress is true for footer pulls so a
     * wait dialog shows while that page loads.
     */
    public void evaList(final boolean isShowProgress) {
        RequestParams params = new RequestParams();

        params.addQueryStringParameter("page", String.valueOf(page));
        params.addQueryStringParameter("rows", String.valueOf(rows));

        new InterfaceTool().evaList(params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                if (isShowProgress) {
                    ShowProgressDialog(getResources().getString(R.string.pub_wait));
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The refresh indicator is ended first so it stops whether the response parses or
                // not.
                pullToRefreshScrollView.onRefreshComplete();
                try {
                    JSONObject jsonObj = new JSONObject(responseInfo.result);
                    Log.d(jsonObj);
                    Boolean success = jsonObj.getBoolean("success");
                    if (success) {
                        total = jsonObj.getInt("total");
                        // The loading placeholder is hidden only after a successful page response.
                        loadingView.setVisibility(View.GONE);
                        slider.setFocusable(true);
                        slider.setFocusableInTouchMode(true);
                        slider.requestFocus();
                        Type type = new TypeToken<List<EvaluationBean>>() {
                        }.getType();
                        // Rows are appended; a header pull clears the list before page 1 is asked
                        // for again.
                        List<EvaluationBean> tempList = GlobalVar.gson.fromJson(jsonObj.getString("evaList"), type);
                        evaList.addAll(tempList);
                        evaListView.setFocusable(false);
                        // The list sits inside the pull-to-refresh scroll view, so its height is
                        // set to fit every loaded row.
                        setPullLvHeight(evaListView, evaList.size());

                        // No rows, or all rows loaded, allow only pulling from the top; otherwise
                        // both ends pull. With total 23 and rows 10, page 1 leaves 10 rows, so
                        // BOTH; page 3 brings the count to 23, equal to total, so PULL_FROM_START.
                        if (evaList.size() == 0) {
                            pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            if (evaList.size() == total) {
                                pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        String errorMsg = jsonObj.getString("msg");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(R.string.pub_http_data_loading_error_exception);
                }
                // Reached after the success, error-flag and parse-error paths, closing the wait
                // dialog opened in onStart.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pullToRefreshScrollView.onRefreshComplete();
                slider.setFocusable(true);
                slider.setFocusableInTouchMode(true);
                // A failed load-more is asked for again by the next pull-up.
                if (page > 1) {
                    page = page - 1;
                }
                showFailure(msg);
            }
        });
    }

    /**
     * Sums the measured height of each of the first count rows, adds one divider between each pair
     * of rows and 16 extra pixels, and sets that as the list's height. For 3 rows of 100 px with 2
     * px dividers the height becomes 300 + 16 + 2 * 2 = 320.
     */
    private void setPullLvHeight(ListView pull, int count) {
        int totalHeight = 0;
        ListAdapter adapter = pull.getAdapter();
        for (int i = 0, len = count; i < len; i++) {
            View listItem = adapter.getView(i, null, pull);
            // A measure spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each row reports the
            // height it wants.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = pull.getLayoutParams();
        // The divider count uses evaList.size(), which equals count at the only call site.
        params.height = totalHeight + 16 + (pull.getDividerHeight() * (evaList.size() - 1));
        System.out.println("diver--->" + (evaList.size() - 1));
        pull.setLayoutParams(params);
    }

    /**
     * Each slide gets its own listener in setBanner, so this interface callback is left empty.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }
}
