/*
 * Shows the analysed result of one psychological evaluation, plus up to two recommended
 * evaluations, up to two reading recommendations and a collect toggle. onCreate reads the
 * evaluation id from the launching intent, builds the views and empty lists, then sends the
 * analysis request. The request's success callback fills mResult, mEvalList, mInfoList and
 * mIsTest, then calls setText to show them. One shared click listener later reads those same
 * fields to open detail screens, place a call, open booking or chat, or toggle collection through
 * collect.
 */
package com.albetra.youthservice.activity.funnyMental;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.youthservice.R;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心理测试结果
 * 
 */
public class GeneralEvalResult extends BaseActivity {
	private String mEvalId;// 测试id
	private Button mBtnTele12355;// 12355
	private Button mBtnConsula;// 预约咨询
	private Button mBtnClick;// 聊天咨询
	private TextView mTVResult;// 测试结果
	private TextView mTVResultInfo;// 结果提示
	private List<EvaluationBean> mEvalList;// 推荐评测
	private List<ReadBean> mInfoList;// 阅读推荐
	private TextView mTVToEval1;
	private TextView mTVToEval2;
	private TextView mTVToRead1;
	private TextView mTVToRead2;
	private Result mResult;
	/**
	 * Stays null until the analysis response arrives; setText unboxes it, so setText must only run
	 * after the callback has assigned it.
	 */
	private Boolean mIsTest; // 是否返回了result字段 true:是  false:不是
	private ImageButton backBtn;
	private ImageButton collectBtn;
	private LinearLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_eval_result);
		// Order matters: mEvalId must be read before requsetAnaly puts it in the query, and
		// initView must create the lists and views the response callback writes to.
		getMyIntent();
		initView();
		requsetAnaly();
	}

	// 请求测试结果分析
	private void requsetAnaly() {
		RequestParams par = new RequestParams(); // 提交后台的参数
		par.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		par.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
		par.addQueryStringParameter("evalId", mEvalId);
		new InterfaceTool().analysisEval(par, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Boolean success = jsonObj.getBoolean("success");
					// When success is false nothing happens: the loading layout stays visible and
					// no message is shown. A JSONException is only printed.
					if (success) {
						loadingLayout.setVisibility(View.GONE);
						// This JSON object is used only to test for the "result" key; the same
						// "resultMap" node is parsed again into a Result below.
						JSONObject relutobject = jsonObj
								.getJSONObject("resultMap");
						// 转换List<EvaluationBean>
						Type type = new TypeToken<List<EvaluationBean>>() {
						}.getType();
						List<EvaluationBean> mevList = GlobalVar.gson.fromJson(
								jsonObj.getString("evaList"), type);
						// The lists are refilled in place rather than replaced, so the click
						// listener indexes exactly the entries that setText displayed.
						mEvalList.clear();
						mEvalList.addAll(mevList);
						// 转换List<ReadBean>
						type = new TypeToken<List<ReadBean>>() {
						}.getType();
						List<ReadBean> mReList = GlobalVar.gson.fromJson(
								jsonObj.getString("inforList"), type);
						mInfoList.clear();
						mInfoList.addAll(mReList);
						// 转换Result
						type = new TypeToken<Result>() {
						}.getType();
						mResult = GlobalVar.gson.fromJson(
								jsonObj.getString("resultMap"), type);
						// isNull is true both for a missing key and for a JSON null, so mIsTest is
						// true only when "result" carries a real value.
						if (!relutobject.isNull("result")) {
							mIsTest = true;
						} else
							mIsTest = false;
						// 设置控件内容
						setText(mResult);
						// This local variable shadows the field but looks up the same view id, so
						// both refer to the same button.
						ImageButton collectBtn = (ImageButton) findViewById(R.id.collectBtn);
						// Status "1" shows the collected icon and "0" the normal one; any other
						// value leaves the icon as it is.
						if (mResult.getStatus().equals("1")) {
							// 已收藏状态图片
							collectBtn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btn_collect_press));
						} else if (mResult.getStatus().equals("0")) {
							// 未收藏

							collectBtn
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_collect_normal));

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a network failure the loading layout is left visible.
				showToast("数据加载失败！");
			}
		});
	}

	// 收藏测试
	public void collect(String collId, String type) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
		params.addQueryStringParameter("collId", collId);
		params.addQueryStringParameter("type", type);
		new InterfaceTool().collect(params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				ShowProgressDialog(getResources().getString(R.string.pub_wait));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The progress dialog shown in onStart is dismissed before parsing, so a parse
				// error cannot leave it showing.
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						showToast(jsonObj.getString("msg"));
						if (jsonObj.getString("msg").equals(
								getResources().getString(
										R.string.cancel_collet))) {
							mResult.setStatus("0");
						} else if (jsonObj.getString("msg").equals(
								getResources().getString(
										R.string.collet_success))) {
							mResult.setStatus("1");
						}

						if (mResult.getStatus().equals("1")) {
							collectBtn
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_collect_press));
						} else if (mResult.getStatus().equals("0")) {
							collectBtn
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.btn_collect_normal));
						}// 设置收藏状态的图片

					} else {
						String msg = jsonObj.getString("msg");
						// A failed request with an empty msg produces no toast.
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

	// 获取加载传递来的参数
	private void getMyIntent() {
		// If the extra is absent this is null, and null is what gets sent as evalId.
		mEvalId = getIntent().getStringExtra("MEVALID");
	}

	// 初始化加载控件
	private void initView() {
		// Created here so the fields are non-null before any response arrives; the response later
		// replaces mResult outright.
		mResult = new Result();
		mEvalList = new ArrayList<EvaluationBean>();
		mInfoList = new ArrayList<ReadBean>();

		mTVResult = (TextView) findViewById(R.id.text_gen_eva_result);// 心理诊断
		mTVResultInfo = (TextView) findViewById(R.id.text_gen_eva_result_info);// 诊断内容
		mTVToEval1 = (TextView) findViewById(R.id.gen_eva_txt1);
		mTVToEval2 = (TextView) findViewById(R.id.gen_eva_txt2);
		mTVToRead1 = (TextView) findViewById(R.id.gen_read_txt1);
		mTVToRead2 = (TextView) findViewById(R.id.gen_read_txt2);
		mBtnTele12355 = (Button) findViewById(R.id.gen_eva_btn_bd12355);
		mBtnConsula = (Button) findViewById(R.id.gen_eva_btn_yymx);
		mBtnClick = (Button) findViewById(R.id.gen_eva_btn_djzx);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		collectBtn = (ImageButton) findViewById(R.id.collectBtn);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

		MyOnClickListener clickLister = new MyOnClickListener();
		mTVToEval1.setOnClickListener(clickLister);
		mTVToEval2.setOnClickListener(clickLister);
		mTVToRead1.setOnClickListener(clickLister);
		mTVToRead2.setOnClickListener(clickLister);
		mBtnClick.setOnClickListener(clickLister);
		mBtnConsula.setOnClickListener(clickLister);
		mBtnTele12355.setOnClickListener(clickLister);
		backBtn.setOnClickListener(clickLister);
		collectBtn.setOnClickListener(clickLister);
		// This id has no case in the listener and falls to default, but having a listener makes
		// the layout consume taps, so views beneath it cannot be clicked while it is shown.
		loadingLayout.setOnClickListener(clickLister);
	}

	/**
	 * 设置控件内容
	 * 
	 * @param mResult
	 */
	private void setText(Result mResult) {
		// With a "result" value, that text is shown alone. Otherwise the key string is followed by
		// the letter, plus a space and the verdict when the verdict is non-null. For example, with
		// letter "B" and verdict "calm", the text is the key string followed by "B calm".
		if (mIsTest) {
			mTVResult.setText(mResult.getResult());
			mTVResult.setVisibility(View.VISIBLE);
		} else {
			if (mResult.getVerdict() != null) {
				mTVResult.setText(getResources().getString(R.string.key)
						+ mResult.getLetter() + " " + mResult.getVerdict());
				mTVResult.setVisibility(View.VISIBLE);
			} else {
				mTVResult.setText(getResources().getString(R.string.key)
						+ mResult.getLetter());
				mTVResult.setVisibility(View.VISIBLE);
			}
		}
		mTVResultInfo.setText(mResult.getVerdictInfo());

		// At most the first two entries are shown. With three evaluations, indices 0 and 1 fill
		// the two views and the third is ignored; with zero, neither view is touched and both keep
		// their layout state.
		if (mEvalList.size() == 1) {
			mTVToEval1.setText(mEvalList.get(0).getTitle());
			mTVToEval1.setVisibility(View.VISIBLE);
		} else if (mEvalList.size() > 1) {
			mTVToEval2.setText(mEvalList.get(1).getTitle());
			mTVToEval2.setVisibility(View.VISIBLE);
			mTVToEval1.setText(mEvalList.get(0).getTitle());
			mTVToEval1.setVisibility(View.VISIBLE);
		}
		if (mInfoList.size() == 1) {
			mTVToRead1.setText(mInfoList.get(0).getTitle());
			mTVToRead1.setVisibility(View.VISIBLE);
		} else if (mInfoList.size() > 1) {
			mTVToRead2.setText(mInfoList.get(1).getTitle());
			mTVToRead2.setVisibility(View.VISIBLE);
			mTVToRead1.setText(mInfoList.get(0).getTitle());
			mTVToRead1.setVisibility(View.VISIBLE);
		}
		mTVResultInfo.setVisibility(View.VISIBLE);
	}
	// 监听
	public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.gen_eva_btn_bd12355:// 拨打12355
				// The call is placed directly rather than in the dialer only with the CALL_PHONE
				// permission granted; without it the dialer offers the number.
				Intent in = callIntent("tel:"
						+ "12355"); // 创建打电话的动作和路径
				startActivity(in);
				break;
			case R.id.gen_eva_btn_yymx: // 预约咨询
				startActivity(new Intent(GeneralEvalResult.this,
						OrderActionActivity.class));
				break;
			case R.id.gen_eva_btn_djzx: // 聊天咨询
				Intent in2 = new Intent(GeneralEvalResult.this,
						OnlineOrderActivity.class);
				// Two boolean extras, both true, are passed to the chat screen.
				in2.putExtra("isClick", true);
				in2.putExtra("isClock", true);
				startActivity(in2);
				break;
			// Index 0 exists only when the list is non-empty, which is the case in which setText
			// gave this view its text and made it visible.
			case R.id.gen_eva_txt1: // 心理测试1
				Intent in3 = new Intent(GeneralEvalResult.this,
						SingleEvalActivity.class);
				in3.putExtra("EvaluationBean_INFO", mEvalList.get(0).getEvalId());
				startActivity(in3);
				break;
			// Index 1 exists only when the list holds at least two entries, which is the only
			// branch where setText made this view visible.
			case R.id.gen_eva_txt2: // 心理测试2
				Intent in4 = new Intent(GeneralEvalResult.this,
						SingleEvalActivity.class);
				in4.putExtra("EvaluationBean_INFO", mEvalList.get(1).getEvalId());
				startActivity(in4);
				break;
			case R.id.gen_read_txt1: // 阅读推荐
				Intent in5 = new Intent(GeneralEvalResult.this,
						ReadDetailActivity.class);
				// The detail screen receives id, author and title from the same entry whose title
				// this view shows.
				in5.putExtra("inforId", mInfoList.get(0).getInforId());
				in5.putExtra("author", mInfoList.get(0).getAuthor());
				in5.putExtra("title", mInfoList.get(0).getTitle());
				startActivity(in5);
				break;
			case R.id.gen_read_txt2: // 阅读推荐
				Intent in6 = new Intent(GeneralEvalResult.this,
						ReadDetailActivity.class);
				in6.putExtra("inforId", mInfoList.get(1).getInforId());
				in6.putExtra("author", mInfoList.get(1).getAuthor());
				in6.putExtra("title", mInfoList.get(1).getTitle());
				startActivity(in6);
				break;
			case R.id.backBtn:
				// 返回
				finish();
				break;
			case R.id.collectBtn:
				// Collects the current evaluation, passing type "3" alongside its id.
				collect(mEvalId, "3");
				break;
			default:
				break;
			}
		}

	}

}
