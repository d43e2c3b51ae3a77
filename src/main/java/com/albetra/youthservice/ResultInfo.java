/*
 * Fetches one evaluation result from the server and fills a result screen with its text, an
 * optional photo section and up to two recommended evaluations and two recommended readings. The
 * result id is read in getMyIntent. initView then creates the lists, binds the views and
 * listeners, sets up the image loader and starts resultInfo. The success callback fills the shared
 * lists and mResult, then calls setText, and it sets the collect button from the result's status.
 * The collect button calls collect, whose reply sets mResult's status and redraws the button. The
 * click handlers read the same lists by position 0 and 1.
 */
package com.albetra.youthservice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.youthservice.activity.funnyMental.ReadDetailActivity;
import com.albetra.youthservice.activity.funnyMental.SingleEvalActivity;
import com.albetra.youthservice.activity.order.OnlineOrderActivity;
import com.albetra.youthservice.activity.order.OrderActionActivity;
import com.albetra.youthservice.bean.EvaluationBean;
import com.albetra.youthservice.bean.ReadBean;
import com.albetra.youthservice.bean.Result;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultInfo extends BaseActivity {
	/**
	 * Read from the "MEVALID" extra. It is sent as resultId when loading and as collId when
	 * collecting.
	 */
	private String mEvalId;
	/**
	 * Holds an empty Result from initView until the server reply replaces it. collect later
	 * changes its status in place.
	 */
	private Result mResult;
	/**
	 * Read from the "type" extra. It is sent to the server as is and parsed as an integer in
	 * setText.
	 */
	private String type;
	/* 初始化变量 */
	private Boolean mIsTest;
	/* 页面数据 */
	private List<EvaluationBean> mEvalList;// 推荐测评
	private List<ReadBean> mInfoList;// 推荐阅读
	private ImageButton collectBtn ;
	private ImageButton backBtn ;
	private Button mBtnTele12355;
	private Button mBtnConsula;
	private Button mBtnClick;
	private TextView mTVToEval1;
	private TextView mTVToEval2;
	private TextView mTVToRead1;
	private TextView mTVToRead2;

	private TextView mdhzTv;
	private TextView mdAgeTv;
	private TextView mdJobTv;
	private TextView mzfxTv;
	private ImageView pzjgIv;
	private TextView mdSexTv;
	private TextView mdhz;
	
	private LinearLayout loadingLayout;


	/** 显示Image图片设置参数 */
	private DisplayImageOptions options;
	private ImageLoaderConfiguration config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_info);
		// getMyIntent must run first, because initView sends the request that uses mEvalId.
		getMyIntent();
		initView();
	}

	
	/**
	 * Sends token and acctId from GlobalVar plus mEvalId and the given type as query parameters,
	 * then fills the lists and mResult from the JSON reply.
	 */
	private void resultInfo(String type) {
		RequestParams par = new RequestParams();
		par.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		par.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
		par.addQueryStringParameter("resultId", mEvalId);
		par.addQueryStringParameter("type", type);
		new InterfaceTool().resultInfo(par, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Runs on every reply that reaches onSuccess, including success false or
				// unparsable JSON. onFailure leaves the overlay as it is.
				loadingLayout.setVisibility(View.GONE);
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						// The return value is unused, but a missing "resultMap" throws here,
						// before any list or result text is changed.
						jsonObj.getJSONObject("resultMap");
						
						Type listType;
						// A TypeToken subclass captures the generic List<EvaluationBean> type for
						// Gson, which a plain class literal cannot express because of erasure.
						listType = new TypeToken<List<EvaluationBean>>() {
						}.getType();
						List<EvaluationBean> mevList = GlobalVar.gson.fromJson(
								jsonObj.getString("evaList"), listType);
						// The list is cleared and refilled instead of replaced, so the same list
						// object that the click handlers read gets the new items.
						mEvalList.clear();
						mEvalList.addAll(mevList);
						listType = new TypeToken<List<ReadBean>>() {
						}.getType();
						List<ReadBean> mReList = GlobalVar.gson.fromJson(
								jsonObj.getString("inforList"), listType);
						mInfoList.clear();
						mInfoList.addAll(mReList);
		
						listType = new TypeToken<Result>() {
						}.getType();
						// Parsed from the JSON text of "resultMap" after both lists are filled.
						mResult = GlobalVar.gson.fromJson(
								jsonObj.getString("resultMap"), listType);
						// Called after both lists are filled, because setText decides which links
						// to show from their sizes.
						setText(mResult);
						ImageButton collectBtn= (ImageButton) findViewById(R.id.collectBtn);
						// Status "1" shows the pressed drawable and "0" the normal one. Any other
						// value leaves the background unchanged.
						if(mResult.getStatus().equals("1")){//1为已收藏
							collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_press));
						}else if(mResult.getStatus().equals("0")){//0为未收藏
							collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_normal));
						}
						
					} else {
						// Throws JSONException when "msg" is missing, which the catch below turns
						// into the generic error toast. An empty msg shows nothing.
						String errorMsg = jsonObj.getString("msg");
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
				showToast(msg);
			}

		});
	}
	
	/**
	 * Sends token, acctId, collId and type. The new status is worked out from the text of the
	 * server's msg, not from a separate field.
	 */
	public void collect(String collId,String type) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
		params.addQueryStringParameter("collId", collId);
		params.addQueryStringParameter("type", type);
		new InterfaceTool().collect(params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// The progress dialog opened here is closed at the start of onSuccess.
						ShowProgressDialog(getResources().getString(
								R.string.pub_wait));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						try {
							JSONObject jsonObj = new JSONObject(
									responseInfo.result);
							Log.d(jsonObj);
							Boolean success = jsonObj.getBoolean("success");
							if (success) {
								showToast(jsonObj.getString("msg"));
								// A msg equal to the cancel_collet string sets status "0", and one
								// equal to collet_success sets "1". For example, after cancelling,
								// the status becomes "0" and the normal drawable is drawn. Any
								// other msg keeps the old status, and the button is redrawn from
								// it.
								if(jsonObj.getString("msg").equals(getResources().getString(R.string.cancel_collet))){
									mResult.setStatus("0");
								}else if(jsonObj.getString("msg").equals(getResources().getString(R.string.collet_success))){
									mResult.setStatus("1");
								}
								
								if(mResult.getStatus().equals("1")){//1为已收藏
									// Uses the collectBtn field bound in initView.
									collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_press));
								}else if(mResult.getStatus().equals("0")){//0为未收藏
									collectBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_collect_normal));
								}
							} else {
								String msg = jsonObj.getString("msg");
								if (!TextUtils.isEmpty(msg)) {
									showToast(msg);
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
	 * <p>
	 * Title: getMyIntent
	 * </p>
	 * <p>
	 * Description:获取上个页面传递过来的评测结果ID
	 * </p>
	 */
	private void getMyIntent() {
		mEvalId = this.getIntent().getStringExtra("MEVALID");
		System.out.println(mEvalId);

	}

	/**
	 * <p>
	 * Title: initView
	 * </p>
	 * <p>
	 * Description:初始化界面的控件
	 * </p>
	 */
	private void initView() {
		// The lists and mResult are created before the request starts, so the callbacks and
		// setText never get null references.
		mResult = new Result();
		mEvalList = new ArrayList<EvaluationBean>();
		mInfoList = new ArrayList<ReadBean>();
		
		mdhzTv = (TextView) findViewById(R.id.mdhzTv);
		mdAgeTv = (TextView) findViewById(R.id.mdAgeTv);
		mdJobTv = (TextView) findViewById(R.id.mdJobTv);
		mzfxTv = (TextView) findViewById(R.id.mzfxTv);
		pzjgIv = (ImageView) findViewById(R.id.pzjgIv);
		mdSexTv = (TextView) findViewById(R.id.mdSexTv);
		mdhz = (TextView) findViewById(R.id.mdhz);
		
		mTVToEval1 = (TextView) findViewById(R.id.tjhz_txt_sgda);
		mTVToEval2 = (TextView) findViewById(R.id.tjhz_txt_xlyl);
		mTVToRead1 = (TextView) findViewById(R.id.tjhz_txt_sssyy);
		mTVToRead2 = (TextView) findViewById(R.id.tjhz_txt_xlzj);
		mBtnTele12355 = (Button) findViewById(R.id.tjhz_btn_bd12355);
		mBtnConsula = (Button) findViewById(R.id.tjhz_btn_yymx);
		mBtnClick = (Button) findViewById(R.id.tjhz_btn_djzx);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		collectBtn = (ImageButton) findViewById(R.id.collectBtn);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		
		// A single listener instance serves every view below, and it switches on the view id.
		MyOnClickListener clickLister = new MyOnClickListener();
		/* 给页面控件添加监听器 */
		mTVToEval1.setOnClickListener(clickLister);
		mTVToEval2.setOnClickListener(clickLister);
		mTVToRead1.setOnClickListener(clickLister);
		mTVToRead2.setOnClickListener(clickLister);
		mBtnClick.setOnClickListener(clickLister);
		mBtnConsula.setOnClickListener(clickLister);
		mBtnTele12355.setOnClickListener(clickLister);
		backBtn.setOnClickListener(clickLister);
		collectBtn.setOnClickListener(clickLister);
		
		// These result views have no case in onClick, so taps on them do nothing.
		mdhzTv.setOnClickListener(clickLister);
		mdAgeTv.setOnClickListener(clickLister);
		mdJobTv.setOnClickListener(clickLister);
		mzfxTv.setOnClickListener(clickLister);
		pzjgIv.setOnClickListener(clickLister);
		mdSexTv.setOnClickListener(clickLister);
		mdhz.setOnClickListener(clickLister);
		loadingLayout.setOnClickListener(clickLister);
		
		// The loader is set up here with a default configuration built from the application
		// context, before any reply can call displayImage in setText.
		imageLoader = ImageLoader.getInstance();
		config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.build();
		imageLoader.init(config);

		// type is read here rather than in getMyIntent, just before it is passed to the request.
		type = getIntent().getStringExtra("type");
		resultInfo(type);
	}

	// 访问服务器得到数据后，根据数据动态生成界面
	private void setText(Result mResult) {
		
		// Integer.valueOf parses the type extra. "1" hides the photo-related views, and "2" fills
		// them. Any other number skips both branches, so only the verdict text and the links are
		// updated.
		switch (Integer.valueOf(type)) {

		case 1:// 只返回文本
			mdAgeTv.setVisibility(View.GONE);
			mdSexTv.setVisibility(View.GONE);
			mdJobTv.setVisibility(View.GONE);
			pzjgIv.setVisibility(View.GONE);
			mdhz.setVisibility(View.GONE);
			mdhzTv.setVisibility(View.GONE);
			break;
		// Each line is a localized label, two spaces, then the value. For example, age 16 gives
		// the age label followed by "  16".
		case 2:// 返回文本+图片
			mdhzTv.setText(getResources()
					.getString(R.string.ckpcjg_photo_introduce)+"  "
					+ mResult.getIntro());
			mdAgeTv.setText(getResources().getString(R.string.ckpcjg_my_age)+"  "
					 + mResult.getAge());
			mdSexTv.setText(getResources().getString(R.string.ckpcjg_my_sex)+"  "
					 + mResult.getSex());
			mdJobTv.setText(getResources().getString(R.string.ckpcjg_my_job)+"  "
					 + mResult.getJob());
			// Loads the result's image URL into pzjgIv using the options field.
			imageLoader.displayImage(mResult.getImgUrl(), pzjgIv,
					options);
			break;

		}

		mzfxTv.setText(getResources().getString(R.string.ckpcjg_eval_result_introduce)+"  "
				+ mResult.getVerdictInfo());
		System.out.println("qqqq.." + mEvalList.size());
		
		// Zero items leaves both evaluation links untouched. One item fills only the first link.
		// Two or more fill both, and any items beyond the second are ignored.
		if (mEvalList.size() == 1) {
			mTVToEval1.setText(mEvalList.get(0).getTitle());
			mTVToEval1.setVisibility(View.VISIBLE);
		} else if (mEvalList.size() > 1) {
			mTVToEval1.setText(mEvalList.get(0).getTitle());
			mTVToEval1.setVisibility(View.VISIBLE);
			mTVToEval2.setText(mEvalList.get(1).getTitle());
			mTVToEval2.setVisibility(View.VISIBLE);
		}
		// The reading links follow the same 0, 1 or more rule, using mInfoList.
		if (mInfoList.size() == 1) {

			mTVToRead1.setText(mInfoList.get(0).getTitle());
			mTVToRead1.setVisibility(View.VISIBLE);
		} else if (mInfoList.size() > 1) {

			mTVToRead2.setText(mInfoList.get(1).getTitle());
			mTVToRead2.setVisibility(View.VISIBLE);
			mTVToRead1.setText(mInfoList.get(0).getTitle());
			mTVToRead1.setVisibility(View.VISIBLE);
		}

	}

	// onclick方法具体实现
	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backBtn:
				finish();
			break;
			case R.id.collectBtn:
				// The result id is collected with type "3".
				collect(mEvalId, "3");
				break;
			case R.id.tjhz_btn_bd12355:	
				// Without the CALL_PHONE permission granted the dialer offers the number instead.
				Intent in = callIntent("tel:12355");
				startActivity(in);
				break;
			case R.id.tjhz_btn_djzx:
				Intent orderActivity = new Intent(ResultInfo.this,
						OnlineOrderActivity.class);
				// Both "isClick" and "isClock" are set to true for the order screen.
				orderActivity.putExtra("isClick", true);
				orderActivity.putExtra("isClock", true);
				startActivity(orderActivity);
				break;
			case R.id.tjhz_btn_yymx:
				startActivity(new Intent(ResultInfo.this,
						OrderActionActivity.class));
				break;
			case R.id.tjhz_txt_sgda:// 点击事件
				Intent singleEval1 = new Intent(ResultInfo.this,
						SingleEvalActivity.class);
				// Sends the evalId of item 0, the same item whose title setText put on this link.
				singleEval1.putExtra("EvaluationBean_INFO",
						mEvalList.get(0).getEvalId());
				startActivity(singleEval1);
				break;
			case R.id.tjhz_txt_xlyl:// 点击事件
				Intent singleEval2 = new Intent(ResultInfo.this,
						SingleEvalActivity.class);
				// Sends the evalId of item 1, which setText shows only when the list holds at
				// least two items.
				singleEval2.putExtra("EvaluationBean_INFO",
						mEvalList.get(1).getEvalId());
				startActivity(singleEval2);
				break;
			case R.id.tjhz_txt_sssyy:// 跳入相应的详情界面

				Intent in1 = new Intent(ResultInfo.this,
						ReadDetailActivity.class);
				// Sends item 0's inforId, author and title, matching the text that setText gave
				// this link.
				in1.putExtra("inforId", mInfoList.get(0).getInforId());
				in1.putExtra("author", mInfoList.get(0).getAuthor());
				in1.putExtra("title", mInfoList.get(0).getTitle());
				startActivity(in1);
				break;
			case R.id.tjhz_txt_xlzj:// 跳入相应的详情界面
				Intent in2 = new Intent(ResultInfo.this,
						ReadDetailActivity.class);
				// Sends the same three values taken from item 1.
				in2.putExtra("inforId", mInfoList.get(1).getInforId());
				in2.putExtra("author", mInfoList.get(1).getAuthor());
				in2.putExtra("title", mInfoList.get(1).getTitle());
				startActivity(in2);

				break;
			}

		}
	}
}
