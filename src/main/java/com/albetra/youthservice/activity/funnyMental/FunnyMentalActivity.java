/*
 * Shows a screen with a banner area, a short evaluation list and a short reading list, each entry
 * opening its own detail screen. Loading starts on an UpDateFunnyMental bus event or a pull-down
 * refresh. It runs as a chain: the banner request, on success, starts the evaluation request,
 * which on success starts the reading request. A failure at any step stops the chain there and
 * ends the refresh indicator. The three list fields are made once in initView and only cleared and
 * refilled, so the adapters and click handlers always read the same objects.
 */
package com.albetra.youthservice.activity.funnyMental;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.albetra.youthservice.activity.MainActivity;
import com.albetra.youthservice.adapter.EvaluationAdapter;
import com.albetra.youthservice.adapter.ReadAdapter;
import com.albetra.youthservice.bean.BannerBean;
import com.albetra.youthservice.bean.EvaluationBean;
import com.albetra.youthservice.bean.ReadBean;
import com.albetra.youthservice.events.PubEvent;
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

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FunnyMentalActivity extends BaseActivity implements
		BaseSliderView.OnSliderClickListener {
	/**
	 * Sent as the "Eval_type" extra to SingleEvalActivity, chosen per clicked evaluation row in
	 * initView.
	 */
	public static String TEST = "test";
	public static String QUESTION = "question";

	@ViewInject(R.id.pullToRefreshScrollView)
	private PullToRefreshScrollView pullToRefreshScrollView;
	@ViewInject(R.id.evaListView)
	private ListView evaListView;
	@ViewInject(R.id.readListView)
	private ListView readListView;
	private ReadAdapter readAdapter;
	private EvaluationAdapter evaAdapter;
	@ViewInject(R.id.loadingLayout)
	private LinearLayout loadingView;

	@ViewInject(R.id.bannerIv)
	private ImageView bannerIv;
	

	/**
	 * Adapters are built on these exact list objects, so loads must clear and addAll rather than
	 * reassign, or the adapters would keep showing the old lists.
	 */
	private List<EvaluationBean> evaList;
	private List<ReadBean> readList;
	@ViewInject(R.id.slider)
	private SliderLayout mSlider;
	/**
	 * Holds only the most recently built slide; each setBanner loop pass overwrites it.
	 */
	private DefaultSliderView defaultSlider;
	private List<BannerBean> bannerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_funny_mental_layout);
		// Must follow setContentView so the views exist to bind. Must precede initView, which uses
		// the injected fields.
		ViewUtils.inject(this);
		initSearchListener(this);
		// Registration lets the onEventMainThread methods receive bus events on the main thread;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		initView();
		initListener();
	}

	public void initView() {
		evaList = new ArrayList<>();
		readList = new ArrayList<>();
		bannerList = new ArrayList<>();
		// Only a downward pull from the top triggers refresh.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		evaAdapter = new EvaluationAdapter(this, evaList);
		readAdapter = new ReadAdapter(this, readList);
		readListView.setAdapter(readAdapter);
		evaListView.setAdapter(evaAdapter);
		// The type is TEST when the row's type text equals the qwxl_test string resource, and
		// QUESTION for any other text.
		evaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent inToEval = new Intent(FunnyMentalActivity.this,
						SingleEvalActivity.class);
				inToEval.putExtra("EvaluationBean_INFO", evaList.get(position)
						.getEvalId());
				String type;
				if (evaList
						.get(position)
						.getType()
						.equals(getResources()
								.getString(R.string.qwxl_test))) {
					type = TEST;
				} else {
					type = QUESTION;
				}
				inToEval.putExtra("Eval_type", type);
				startActivity(inToEval);
			}
		});
	}

	/**
	 * Starts the chain at the banner request; the later requests are started from each previous
	 * one's success branch.
	 */
	public void getDataList() {
		bannerList();
	}

	public void initListener() {
		pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Reloads only when the pull header is showing.
						if (pullToRefreshScrollView.isShownHeader()) {
							getDataList();
						}
					}
				});
		readListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(FunnyMentalActivity.this,
						ReadDetailActivity.class);
				// Passes the clicked row's id, author and title to the detail screen.
				intent.putExtra("inforId", readList.get(position).getInfoID());
				intent.putExtra("author", readList.get(position).getAuthor());
				intent.putExtra("title", readList.get(position).getTitle());
				
				startActivity(intent);
			}
		});
	}

	/**
	 * Bound by ViewUtils.inject; one handler dispatches on the clicked view's id.
	 */
	@OnClick({ R.id.evaMoreTv, R.id.readMoreTv, R.id.bannerIv, R.id.backBtn })
	public void onClickListener(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// Same behaviour as the Back key in onKeyDown.
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("isShowHome", true);
			startActivity(intent);
			finish();
			break;
		case R.id.bannerIv:
			// The static image opens the upload screen if the first banner's isEnter is "1", else
			// its detail; an empty list does nothing.
			if (!bannerList.isEmpty() && bannerList.get(0).getIsEnter().equals("1")) {
				Intent i= new Intent(this, PhotoUploadActivity.class);
				startActivity(i);
			} else if (!bannerList.isEmpty()) {
				startActivity(new Intent(this, BannerDetailActivity.class).putExtra("bid", bannerList.get(0).getBid()));
			}
			break;
		case R.id.evaMoreTv:
			Intent evaIntent = new Intent(this, EvaListActivity.class);
			startActivity(evaIntent);
			break;
		case R.id.readMoreTv:
			Intent readIntent = new Intent(this, ReadListActivity.class);
			startActivity(readIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("isShowHome", true);
			startActivity(intent);
			finish();
		}
		// Only Back is handled, returning to MainActivity with the home tab shown; other keys get
		// their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void onEventMainThread(PubEvent.UpDateFunnyMental event) {
		// 获取有趣心理数据
		loadingView.setVisibility(View.VISIBLE);
		getDataList();
	}

	public void onEventMainThread(PubEvent.TabChangeEvent event) {

	}

	// 轮播图调用
	@Override
	public void onSliderClick(BaseSliderView slider) {
	}

	public void setBanner(List<BannerBean> bannerList) {
		// Two or more banners show as an auto-cycling slider, e.g. 3 banners give 3 slides. Zero
		// or one shows the static image instead, with one banner using its imgUrl.
		if (bannerList.size() > 1) {
			mSlider.setVisibility(View.VISIBLE);
			bannerIv.setVisibility(View.GONE);

			// Each slide's listener captures its own final bean, so every slide opens its own
			// target.
			for (final BannerBean bean : bannerList) {
				defaultSlider = new DefaultSliderView(this);
				defaultSlider.image(bean.getImgUrl())
						.setScaleType(BaseSliderView.ScaleType.Fit)
						.setOnSliderClickListener(this);
				mSlider.addSlider(defaultSlider);

				// isEnter "1" opens the upload screen; any other value opens BannerDetailActivity
				// with this banner's bid, the same rule as the static image.
				defaultSlider
						.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
							@Override
							public void onSliderClick(BaseSliderView slider) {
								System.out.println("999");
								if (bean.getIsEnter().equals("1")) {
									Intent intent = new Intent(FunnyMentalActivity.this, PhotoUploadActivity.class);
									startActivity(intent);
								} else {
									startActivity(new Intent(FunnyMentalActivity.this, BannerDetailActivity.class).putExtra("bid", bean.getBid()));
								}
							}
						});

			}
			mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
			mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
			mSlider.setCustomAnimation(new DescriptionAnimation());
			mSlider.startAutoCycle();

		} else {
			// Stops cycling when a refresh drops from several banners to one or none.
			mSlider.stopAutoCycle();
			mSlider.setVisibility(View.GONE);
			bannerIv.setVisibility(View.VISIBLE);
			if (bannerList.size() == 0) {
				imageLoader.displayImage("", bannerIv, options);
			} else {
				imageLoader.displayImage(bannerList.get(0).getImgUrl(),
						bannerIv, options);
			}

		}

	}

	public void bannerList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("position", "2");
		new InterfaceTool().bannerList(params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Banner loading shows no dialog of its own, since onStart is empty.
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						// The TypeToken keeps the generic element type, so Gson builds BannerBean
						// objects rather than maps.
						Type type = new TypeToken<List<BannerBean>>() {
						}.getType();
						List<BannerBean> tempList = GlobalVar.gson.fromJson(
								jsonObj.getString("bannerList"), type);
						// Refills the field in place; the bannerIv click handler reads index 0 of
						// this same list.
						bannerList.clear();
						bannerList.addAll(tempList);
						// Clears old slides first, because setBanner only appends one slide per
						// banner and a refresh would otherwise duplicate them.
						mSlider.removeAllSliders();
						setBanner(bannerList);
						// Continues the chain without a progress dialog.
						evaList(false);
					} else {
						// Chain stops here, so the evaluation and reading lists keep their
						// previous contents.
						pullToRefreshScrollView.onRefreshComplete();
						String errorMsg = jsonObj.getString("errorMsg");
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
	 * Sizes a ListView to show count rows at full height. It builds each row through the adapter,
	 * measures it with an unspecified spec (0), and sums the heights. For 2 rows of 100px and a
	 * 2px divider the height is 100 + 100 + 2 × 1 = 202px. count must not exceed the adapter's
	 * count; a count of 0 gives height 0.
	 */
	private void setPullLvHeight(ListView pull, int count) {
		int totalHeight = 0;
		ListAdapter adapter = pull.getAdapter();
		for (int i = 0, len = count; i < len; i++) {
			// Works before notifyDataSetChanged because the adapter already holds the refilled
			// list.
			View listItem = adapter.getView(i, null, pull);

			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = pull.getLayoutParams();
		// Divider gaps are counted from count, as the list may not have seen the new rows yet.
		params.height = totalHeight + pull.getDividerHeight()
				* Math.max(count - 1, 0);
		pull.setLayoutParams(params);
	}

	/** 获取评估列表 */
	public void evaList(final boolean isShowProgress) {
		RequestParams params = new RequestParams();
		// Requests page 1 with 2 rows; the "more" link opens EvaListActivity for the full list.
		params.addQueryStringParameter("page", String.valueOf(1));
		params.addQueryStringParameter("rows", String.valueOf(2));
		new InterfaceTool().evaList(params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (isShowProgress) {
					ShowProgressDialog(getResources()
							.getString(R.string.pub_wait));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						Type type = new TypeToken<List<EvaluationBean>>() {
						}.getType();
						List<EvaluationBean> tempList = GlobalVar.gson
								.fromJson(jsonObj.getString("evaList"), type);
						// Replaces the rows and resizes the list before the adapter is notified.
						evaList.clear();
						evaList.addAll(tempList);
						setPullLvHeight(evaListView, evaList.size());
						evaAdapter.notifyDataSetChanged();
						// Last link of the chain, again without a dialog.
						inforList(false);
					} else {
						pullToRefreshScrollView.onRefreshComplete();
						String errorMsg = jsonObj.getString("errorMsg");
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

	/** 获取资讯列表 */
	public void inforList(final boolean isShowProgress) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", String.valueOf(1));
		params.addQueryStringParameter("rows", String.valueOf(2));
		new InterfaceTool().inforList(params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if (isShowProgress) {
					ShowProgressDialog(getResources()
							.getString(R.string.pub_wait));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// As the final step, it ends the refresh indicator on every response, including a
				// false success or bad JSON.
				pullToRefreshScrollView.onRefreshComplete();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						// Only this success branch hides the loading view, so if any earlier step
						// fails or returns success false, it stays as it is.
						mSlider.setFocusable(true);
						mSlider.setFocusableInTouchMode(true);
						mSlider.requestFocus();
						loadingView.setVisibility(View.GONE);
						Type type = new TypeToken<List<ReadBean>>() {
						}.getType();
						readList.clear();
						List<ReadBean> tempList = GlobalVar.gson.fromJson(
								jsonObj.getString("infoList"), type);
						readList.addAll(tempList);
						readListView.setFocusable(false);
						setPullLvHeight(readListView, readList.size());
						readAdapter.notifyDataSetChanged();

					} else {
						// This endpoint's error text is read from "msg", not from "errorMsg" as in
						// the other two requests.
						String errorMsg = jsonObj.getString("msg");
						if (!TextUtils.isEmpty(errorMsg)) {
							showToast(errorMsg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(R.string.pub_http_data_loading_error_exception);
				}
				// Runs after both branches and after a JSONException, closing any dialog opened by
				// onStart.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				pullToRefreshScrollView.onRefreshComplete();
				// Makes the slider focusable again on a failed read request, as the success branch
				// does.
				mSlider.setFocusable(true);
				mSlider.setFocusableInTouchMode(true);
				showFailure(msg);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the bus stops delivering events to this
		// activity.
		EventBus.getDefault().unregister(this);
	}
}
