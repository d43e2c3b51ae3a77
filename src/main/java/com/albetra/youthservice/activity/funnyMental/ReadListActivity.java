/*
 * Shows a banner area above a paged reading list, both inside a pull-to-refresh scroll view, and
 * opens detail screens on taps. Loading always starts with the banner request. Only a successful
 * banner response starts the first list page, so a pull-down refresh runs banner then list, while
 * a pull-up fetches just the next list page. readList backs the adapter and is only changed in
 * place; page, rows and total drive paging; bannerList feeds the slider or single image and the
 * banner click. After every page the list view is sized to its full content height, and the
 * refresh mode is chosen by comparing the item count with total.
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
import com.albetra.youthservice.adapter.ReadAdapter;
import com.albetra.youthservice.bean.BannerBean;
import com.albetra.youthservice.bean.ReadBean;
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

/**
 * 获取banner列表，下面是阅读列表
 */
public class ReadListActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener {

	@ViewInject(R.id.pullToRefreshScrollView)
	private PullToRefreshScrollView	pullToRefreshScrollView;
	@ViewInject(R.id.readListView)
	private ListView				readListView;
	@ViewInject(R.id.slider)
	private SliderLayout			slider;
	@ViewInject(R.id.bannerIv)
	private ImageView				bannerIv;
	@ViewInject(R.id.loadingLayout)
	private LinearLayout			loadingView;

	private ReadAdapter				adapter;
	private List<ReadBean>			readList;
	private List<BannerBean>		bannerList;
	/**
	 * One-based page number sent with each list request; a pull-up raises it before asking, and a
	 * failed request above page 1 lowers it again.
	 */
	private int						page	= 1;
	/**
	 * Page size sent as the rows query value.
	 */
	private int						rows	= 10;
	/**
	 * Item count reported by the last successful list response; once readList holds exactly this
	 * many, pull-up loading is turned off.
	 */
	private int						total	= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_list);
		// Binds the @ViewInject fields and the @OnClick method; it runs after setContentView so
		// the views exist, and before initView, which uses them.
		ViewUtils.inject(this);
		this.initSearchListener(ReadListActivity.this);
		initView();
		initListener();
	}

	/**
	 * 初始化UI
	 */
	public void initView() {
		// readList is handed to the adapter and afterwards only cleared or appended to, followed
		// by notifyDataSetChanged, so it must stay the same list object.
		readList = new ArrayList<ReadBean>();
		bannerList = new ArrayList<BannerBean>();
		readListView.setSelector(getResources().getDrawable(R.drawable.listview_none_selector));// 点击某item无背景
		adapter = new ReadAdapter(this, readList);
		readListView.setAdapter(adapter);
		getDataList();
	}

	/**
	 * 获取数据列表
	 */
	public void getDataList() {
		bannerList();
	}

	/**
	 * 监听
	 */
	public void initListener() {
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {//刷新
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// Pull-down clears the shown items first, resets to page 1 and reloads the
						// banner, whose success then loads the list.
						if (pullToRefreshScrollView.isShownHeader()) {// 当滑倒头部时下拉刷新
							readList.clear();
							adapter.notifyDataSetChanged();
							page = 1;
							getDataList();
						} else if (pullToRefreshScrollView.isShownFooter()) {// 当滑倒底部时上拉加载
							page = page + 1;
							inforList(true);
						}
					}
				});
		readListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 详情
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(ReadListActivity.this, ReadDetailActivity.class);
						// position indexes readList directly, the same list the adapter shows.
						intent.putExtra("inforId", readList.get(position).getInfoID());
						intent.putExtra("author", readList.get(position).getAuthor());
						intent.putExtra("title", readList.get(position).getTitle());
						startActivity(intent);
					}
				});
	}

	@OnClick({ R.id.bannerIv, R.id.backBtn })
	public void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.bannerIv:
			// Only the first banner decides: the enter flag "1" opens the upload screen, any other
			// flag its detail.
			if (!bannerList.isEmpty() && bannerList.get(0).getIsEnter().equals("1")) {
				Intent intent = new Intent(this, PhotoUploadActivity.class);
				startActivity(intent);
			} else if (!bannerList.isEmpty()) {
				startActivity(new Intent(this, BannerDetailActivity.class).putExtra("bid", bannerList.get(0).getBid()));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Empty: navigation for slides comes from the per-banner listeners attached in setBanner.
	 */
	@Override
	public void onSliderClick(BaseSliderView slider) {

	}

	/**
	 * banner轮播设置
	 */
	public void setBanner(List<BannerBean> bannerList) {
		// Two or more banners become auto-cycling slides, each opening upload or detail by its own
		// isEnter flag; one banner or none shows the static bannerIv instead. For example, 3
		// banners give 3 slides, while 1 banner shows its image in bannerIv and its click is
		// handled by onClickListener.
		if (bannerList.size() > 1) {
			slider.setVisibility(View.VISIBLE);
			bannerIv.setVisibility(View.GONE);
			for (final BannerBean bean : bannerList) {
				DefaultSliderView defaultSlider = new DefaultSliderView(this);
				defaultSlider.image(bean.getImgUrl()).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
				slider.addSlider(defaultSlider);
				defaultSlider.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
					@Override
					public void onSliderClick(BaseSliderView slider) {
						if (bean.getIsEnter().equals("1")) {
							Intent intent = new Intent(ReadListActivity.this, PhotoUploadActivity.class);
							startActivity(intent);
						} else {
							startActivity(new Intent(ReadListActivity.this, BannerDetailActivity.class).putExtra("bid", bean.getBid()));
						}
					}
				});
			}
			slider.setPresetTransformer(SliderLayout.Transformer.Default);
			slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
			slider.setCustomAnimation(new DescriptionAnimation());
			slider.startAutoCycle();
		} else {
			// Stops cycling left over from an earlier multi-banner load before the slider is
			// hidden.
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

	/**
	 * 获取banner
	 */
	public void bannerList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("position", "4");
		InterfaceTool tool = new InterfaceTool();
		tool.bannerList(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						Type type = new TypeToken<List<BannerBean>>() {}.getType();
						List<BannerBean> tempList = GlobalVar.gson.fromJson(jsonObj.getString("bannerList"), type);
						// bannerList is refilled in place because onClickListener reads it, and
						// removeAllSliders runs before setBanner so a refresh does not add the new
						// slides after the old ones.
						bannerList.clear();
						bannerList.addAll(tempList);
						slider.removeAllSliders();
						setBanner(bannerList);
						// The read list is requested only after a successful banner response. A
						// failed or unsuccessful banner response leaves the list unloaded and only
						// ends the refresh, and this first page shows no progress dialog.
						inforList(false);
					} else {
						// With no list request to follow, the refresh indicator must be stopped
						// here; the same holds for the parse-error and network-failure paths
						// below.
						pullToRefreshScrollView.onRefreshComplete();// 刷新完成
						String errorMsg = jsonObj.getString("msg");
						if (!TextUtils.isEmpty(errorMsg)) {
							showToast(errorMsg);
						}
					}
				} catch (JSONException e) {
					pullToRefreshScrollView.onRefreshComplete();// 刷新完成
					e.printStackTrace();
					showToast(R.string.pub_http_data_loading_error_exception);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				pullToRefreshScrollView.onRefreshComplete();// 刷新完成
				showFailure(msg);
			}
		});
	}

	/**
	 * 获取阅读列表
	 */
	public void inforList(final boolean isShowProgress) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("rows", String.valueOf(rows));
		InterfaceTool tool = new InterfaceTool();
		tool.inforList(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				if (isShowProgress) {
					ShowProgressDialog(getResources().getString(R.string.pub_wait));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stopped first so the refresh indicator ends whether or not the body parses.
				pullToRefreshScrollView.onRefreshComplete();// 刷新完成
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						// total is read from each response, so the mode check below uses the
						// latest count.
						total = jsonObj.getInt("total");
						loadingView.setVisibility(View.GONE);
						slider.setFocusable(true);//setBanner后重新设置焦点
						slider.setFocusableInTouchMode(true);
						slider.requestFocus();
						Type type = new TypeToken<List<ReadBean>>() {}.getType();
						List<ReadBean> tempList = GlobalVar.gson.fromJson(jsonObj.getString("infoList"), type);
						readList.addAll(tempList);
						readListView.setFocusable(false);
						// Resized with the whole accumulated list, not just the new page, since
						// setPullLvHeight measures every item from index 0.
						setPullLvHeight(readListView, readList.size());
						if (readList.size() == 0) {
							// An empty result allows only pull-down and leaves the method before
							// notifyDataSetChanged.
							pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//无数据只能下拉刷新
							return;
						} else if (readList.size() == total) {
							pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//全部数据拿到后只能再刷新
						} else {
							pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);//可下拉刷新也可上拉加载
						}
						adapter.notifyDataSetChanged();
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
				dismissProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Focusability is restored as on success, but focus is not requested.
				pullToRefreshScrollView.onRefreshComplete();// 刷新完成
				slider.setFocusable(true);//setBanner后重新设置焦点
				slider.setFocusableInTouchMode(true);
				// A failed pull-up load is asked for again by the next pull-up.
				if (page > 1) {
					page = page - 1;
				}
				showFailure(msg);
			}
		});
	}

	/**
	 * 设置listview的高度
	 */
	private void setPullLvHeight(ListView pull, int count) {
		// Gives the list view a fixed height covering all its rows, so it lays out in full and the
		// outer scroll view does the scrolling. Each row is built by the adapter without a
		// recycled view and measured unconstrained, and dividers are counted only between rows.
		// For example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
		int totalHeight = 0;
		ListAdapter adapter = pull.getAdapter();
		for (int i = 0, len = count; i < len; i++) {
			View listItem = adapter.getView(i, null, pull);
			listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = pull.getLayoutParams();
		// The divider count uses readList.size(), which equals count at the call in inforList;
		// Math.max keeps it at 0 for an empty list.
		params.height = totalHeight + (pull.getDividerHeight() * Math.max(readList.size() - 1, 0));	
		pull.setLayoutParams(params);
	}
}
