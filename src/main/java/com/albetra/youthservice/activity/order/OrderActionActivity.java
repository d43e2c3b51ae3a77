/*
 * Runs the form for booking a counseling reservation or, when the launching intent carries type
 * "alter", editing one. In booking mode the form is filled from the user's profile, fetched with
 * userInfo. In edit mode it is filled from the reservation JSON passed in the intent. Picking a
 * counselor opens OnlineOrderActivity, and the choice comes back through a SelectCounselor
 * EventBus event that sets counId. Picking a time segment calls reqTime, which fills the shared
 * static list behind timesSegmentAdapter, and shows that adapter in a popup. Submitting runs
 * checkInput first and then sends either reserve or updateResInfo with the same set of form
 * fields.
 */
package com.albetra.youthservice.activity.order;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.youthservice.R;
import com.albetra.youthservice.adapter.TimeSegmentAdapter;
import com.albetra.youthservice.bean.MyOrderBean;
import com.albetra.youthservice.bean.TimeBean;
import com.albetra.youthservice.bean.UserInfoBean;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.tools.PubTools;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActionActivity extends BaseActivity {

	/**
	 * Covers the form until data is in; it is hidden by initData in edit mode and only by a
	 * successful profile reply in booking mode.
	 */
	@ViewInject(R.id.loadingLayout)
	private LinearLayout loadingLayout;


	@ViewInject(R.id.orderTimeLayout)
	private LinearLayout orderTimeLayout;


	@ViewInject(R.id.mRdoGroup)
	private RadioGroup mRdoGroup;

	@ViewInject(R.id.maleRdoBtn)
	private RadioButton maleRdoBtn;

	@ViewInject(R.id.femaleRdoBtn)
	private RadioButton femaleRdoBtn;

	@ViewInject(R.id.selectBtn)
	private Button selectBtn;

	@ViewInject(R.id.orderTimeTv)
	private TextView orderTimeTv;

	@ViewInject(R.id.nameEdtTxt)
	private EditText nameEdtTxt;

	@ViewInject(R.id.ageEdtTxt)
	private EditText ageEdtTxt;

	@ViewInject(R.id.qqEdtTxt)
	private EditText qqEdtTxt;

	@ViewInject(R.id.phoneEdtTxt)
	private EditText phoneEdtTxt;

	@ViewInject(R.id.contentEdtTxt)
	private EditText contentEdtTxt;

	// 底部按钮
	@ViewInject(R.id.submitBtn)
	private Button submitBtn;

	@ViewInject(R.id.resetBtn)
	private Button resetBtn;

	/**
	 * Set only when the userInfo reply succeeds; setData reads it, so resetting the form depends
	 * on that reply having arrived.
	 */
	private UserInfoBean userInfoBean;

	private PopupWindow timeSegmentPop;

	private DatePickerDialog datePickerDialog;

	/**
	 * Last date accepted from the picker, with month 1-based (a pick of March stores 3).
	 */
	private int year;
	private int month;
	private int day;

	/**
	 * Tomorrow's date, set in onCreate; setData writes it into the date field as the default.
	 */
	private String date;

	/**
	 * Filled from the intent, replaced by the reservation's counselor in edit mode, and replaced
	 * again by each SelectCounselor event; reqTime and both submit calls send it.
	 */
	private String counId;
	private String counName;

	/**
	 * The moment the form was built; a picked date must be after it to be accepted.
	 */
	private Calendar calendar;
	// 选择的日期
	private Calendar selectCalendar;
	// 时间段
	@ViewInject(R.id.orderTimeSegmentTv)
	private TextView orderTimeSegmentTv;
	// 选择的时间段
	private String selectTimeSegment;

	/**
	 * "alter" selects edit mode; null or any other value means a new reservation.
	 */
	private String type;

	/**
	 * resId identifies the reservation sent by updateResInfo; resInfo is the reservation as JSON,
	 * read only in edit mode.
	 */
	private String resId;
	private String resInfo;
	/**
	 * Static and shared: reqTime replaces its contents, and the popup's item click reads the
	 * chosen entry from it by position.
	 */
	public static List<TimeBean> list;
	private ListView listView;
	private TimeSegmentAdapter timesSegmentAdapter;
	/**
	 * 1 once initView has built list, listView and the adapter; nothing sets it back to 0.
	 */
	private int timeListBuilt=0;

	private Message message;
	/**
	 * Set to 1 just before a rejected date posts message 1; the handler shows its toast only while
	 * this is 1 and then clears it.
	 */
	private int mTag;
	/**
	 * Receives message 1 from initDate on the main looper and shows the rejected-date toast.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Resetting mTag to 0 means one rejected pick gives one toast, even if message 1
				// is handled again.
				if (mTag == 1) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.sxzqbxzmtyh), Toast.LENGTH_SHORT)
							.show();

					mTag = 0;
				}
				break;

			}

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_action);

		// Injection must come before initView, which reads and sets the annotated views.
		ViewUtils.inject(this);
		// Registration lets onEventMainThread receive SelectCounselor and UpDateOrderInfo until
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		titleBack();

		initView();
		initListener();
		initSearchListener(this);
		// The local calendar shadows the field; it is moved one day ahead, and the pattern leaves
		// a trailing space after the day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
		Calendar calendar = Calendar.getInstance();// 日历对象
		calendar.add(Calendar.DAY_OF_YEAR, 1);// 日历中的天数加1
		date = df.format(calendar.getTime());// 获取明天的时间
	}
	
	/**
	 * Posts message 1 to handler, which shows the toast if mTag is 1.
	 */
	private void initDate(){
		message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	public void initView() {

		// All five values come from the launching intent and may be null when an extra is absent.
		type = getIntent().getStringExtra("type");
		resId = getIntent().getStringExtra("resId");
		resInfo = getIntent().getStringExtra("resInfo");
		counId = getIntent().getStringExtra("counId");
		counName = getIntent().getStringExtra("counName");

		calendar = Calendar.getInstance(); // 当前日期
		// A copy of calendar, so a pick keeps calendar's time of day and is compared by day.
		selectCalendar = (Calendar) calendar.clone();// 选择的日期

			// reqTime and showTimeSegmentPop both use list and timesSegmentAdapter, which are
			// created here or on a selectBtn tap. timeListBuilt = 1 tells the selectBtn branch that they
			// already exist.
			if(counId!=null){
				list = new ArrayList<>();
				listView = (ListView) getLayoutInflater().inflate(R.layout.popwindow_time_segment_layout, null, false)
		                .findViewById(R.id.timeSegmentLv);
		        timesSegmentAdapter = new TimeSegmentAdapter(OrderActionActivity.this);
		        System.out.println("list..."+list.size());
		        listView.setAdapter(timesSegmentAdapter);
		        timeListBuilt=1;
			}
			
		
		

		// 预约信息 进入
		if (TextUtils.isEmpty(type) || !type.equals("alter")) {
			// 预约
			userInfo(false);

		} else {// 修改
			// Edit mode relabels the buttons and fills the form from resInfo instead of loading
			// the profile.
			submitBtn.setText(getResources().getString(R.string.hold));
			resetBtn.setText(getResources().getString(R.string.pub_cancel));
			initData();
		}

	}

	@SuppressWarnings("deprecation")
	public void initData() {
		// Parses resInfo into a MyOrderBean and copies its fields into the form, including the
		// counselor, date and time segment.
		Type type = new TypeToken<MyOrderBean>() {
		}.getType();
		MyOrderBean bean = GlobalVar.gson.fromJson(resInfo, type);
		// The reservation comes with the intent, so the loading overlay goes at once.
		loadingLayout.setVisibility(View.GONE);

		counId = bean.getCounsId();
		nameEdtTxt.setText(bean.getResName());
		phoneEdtTxt.setText(bean.getPhone());
		// Sex is matched against the man and woman strings; any other value leaves both buttons
		// unchecked.
		if (bean.getSex().equals(getResources().getString(R.string.pub_man))) {
			maleRdoBtn.setChecked(true);
		} else if (bean.getSex().equals(getResources().getString(R.string.pub_woman))) {
			femaleRdoBtn.setChecked(true);
		}
		// The green background marks that a counselor is chosen; setData and the SelectCounselor
		// handler apply the same look.
		selectBtn.setBackgroundColor(getResources().getColor(R.color.lightgreen));
		selectBtn.setText(bean.getCounsName());
		ageEdtTxt.setText(bean.getAge());
		qqEdtTxt.setText(bean.getQQ());
		orderTimeTv.setText(bean.getResDate());
		orderTimeSegmentTv.setText(bean.getResTime());
		contentEdtTxt.setText(bean.getContents());

	}

	/**
	 * EventBus delivers UpDateOrderInfo here on the main thread, including the one updateResInfo
	 * posts; the body takes no action.
	 */
	public void onEventMainThread(PubEvent.UpDateOrderInfo upDateOrderInfo) {

	}

	public void initListener() {
		// The listener has no effect on either branch; the submit calls read femaleRdoBtn
		// directly.
		mRdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.femaleRdoBtn:
					break;
				case R.id.maleRdoBtn:
					break;
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void onEventMainThread(PubEvent.SelectCounselor selectCounselor) {
		// Arrives after the counselor screen opened by selectBtn makes a choice; it sets counId,
		// which later reqTime and submit calls send.
		counName = selectCounselor.countName;
		counId = selectCounselor.countId;
		selectBtn.setText(counName);

		selectBtn.setBackgroundColor(getResources().getColor(R.color.lightgreen));
	}

	@SuppressWarnings("deprecation")
	public void setData() {
		// Refills name, phone and sex from userInfoBean and clears age, QQ, time segment and
		// content. The date resets to tomorrow, and the counselor chosen so far is kept.
		nameEdtTxt.setText(userInfoBean.getNickname());
		phoneEdtTxt.setText(userInfoBean.getPhone());

		if (!TextUtils.isEmpty(userInfoBean.getSex())) {
			if (getResources().getString(R.string.pub_man).equals(userInfoBean.getSex())) {
				maleRdoBtn.setChecked(true);
			} else if (getResources().getString(R.string.pub_woman).equals(userInfoBean.getSex())) {
				femaleRdoBtn.setChecked(true);
			}
		}

		// counName may be null when the screen was opened without a counselor and none was picked
		// yet.
		if (counName != null) {
			selectBtn.setText(counName);
			selectBtn.setBackgroundColor(getResources().getColor(R.color.lightgreen));
		}
		ageEdtTxt.setText("");
		qqEdtTxt.setText("");
		orderTimeTv.setText(date);
		orderTimeSegmentTv.setText("");
		contentEdtTxt.setText("");
	}

	@SuppressWarnings("deprecation")
	@OnClick({ R.id.selectBtn, R.id.orderTimeSegmentLayout, R.id.submitBtn, R.id.resetBtn, R.id.orderTimeLayout })
	public void onClickListener(View v) {
		// Handles taps on the date row, counselor button, time segment row, submit and reset.
		switch (v.getId()) {

		// 预约时间 选择
		case R.id.orderTimeLayout:

			datePickerDialog = null;
			// A fresh dialog on every tap, opened at calendar's date; Calendar.MONTH is 0-based,
			// as the dialog expects.
			datePickerDialog = new DatePickerDialog(OrderActionActivity.this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The picker reports a 0-based month, so 1 is added for the field; 327
					// subtracts it again for Calendar.
					OrderActionActivity.this.year = year;
					OrderActionActivity.this.month = monthOfYear + 1;
					OrderActionActivity.this.day = dayOfMonth;
					// Each zero value falls back to the matching part of calendar.
					if (year == 0) {
						year = calendar.get(Calendar.YEAR);
					}
					if (month == 0) {
						month = calendar.get(Calendar.MONTH) + 1;
					}
					if (day == 0) {
						day = calendar.get(Calendar.DAY_OF_MONTH);
					}
					selectCalendar.set(Calendar.YEAR, year);
					selectCalendar.set(Calendar.MONTH, month - 1);
					selectCalendar.set(Calendar.DAY_OF_MONTH, day);

					// Only the year, month and day of selectCalendar were replaced, so its time of
					// day is still calendar's, and a pick of today is not after calendar. A pick
					// that is not after calendar sets mTag and posts the rejection toast. Any later
					// pick is written out as yyyy-MM-dd.
					if (!selectCalendar.after(calendar)) {
						mTag = 1;
						initDate();

					} else {
						System.out.println("aaaaa");
						String mmonth;
						// Month and day get a leading zero below 10, so month 3 and day 7 become
						// "03" and "07".
						if (month < 10) {
							mmonth = "0" + String.valueOf(month);
						} else {
							mmonth = String.valueOf(month);
						}

						String mday;
						if (day < 10) {
							mday = "0" + String.valueOf(day);
						} else {
							mday = String.valueOf(day);
						}

						// Builds year-month-day with dashes, e.g. "-03-07" after the year for the
						// case above.
						String orderDate = String.valueOf(year) + "-" + mmonth + "-" + mday;

						orderTimeTv.setText(orderDate);
						Log.d("year:" + year);
						Log.d("month:" + month);
						Log.d("day:" + dayOfMonth);
					}

				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

			datePickerDialog.show();

			break;

		// 选择咨询师
		case R.id.selectBtn:
			System.out.println("i.."+timeListBuilt);
			// timeListBuilt is 1 only when initView built the list and adapter. Otherwise they are rebuilt on
			// every tap, and this branch never changes timeListBuilt.
			if(timeListBuilt==0){
				list = new ArrayList<>();
				listView = (ListView) getLayoutInflater().inflate(R.layout.popwindow_time_segment_layout, null, false)
		                .findViewById(R.id.timeSegmentLv);
		        timesSegmentAdapter = new TimeSegmentAdapter(OrderActionActivity.this);
		        System.out.println("list..."+list.size());
		        listView.setAdapter(timesSegmentAdapter);
			}
			
			// CLEAR_TOP brings an existing OnlineOrderActivity to the top instead of stacking a
			// new one; the extras put it in order-selection mode.
			Intent intent = new Intent(OrderActionActivity.this, OnlineOrderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", "order");
			intent.putExtra("resType", "1");
			intent.putExtra("isClick", true);
			startActivity(intent);
			break;

		// 选择时间段
		case R.id.orderTimeSegmentLayout:

			// reqTime is asynchronous, so the popup may open before the reply; the list appears
			// when the reply calls notifyDataSetChanged.
			reqTime();
			showTimeSegmentPop(v);

			break;

		// 提交预约 或 修改
		case R.id.submitBtn:

			// checkInput shows its own toast on failure, so nothing more happens here.
			if (checkInput()) {

				if (!TextUtils.isEmpty(type) && type.equals("alter")) {// 修改
					updateResInfo(true);
				} else {
					// 提交预约信息
					reserve(true);
				}
			}

			break;
		// In edit mode reset closes the screen; in booking mode it restores the profile defaults
		// through setData.
		case R.id.resetBtn:
			if (!TextUtils.isEmpty(type) && type.equals("alter")) {// cancel
				finish();
				
			}else{
				setData();// 清空
			}

			break;

		}

	}

	// 时间段数据
	public void reqTime() {

		// Asks for the time segments of the current counselor, passed as cId.
		RequestParams params = new RequestParams("UTF-8");

		params.addQueryStringParameter("cId", counId);

		new InterfaceTool().reqTime(params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);

					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						Type type = new TypeToken<List<TimeBean>>() {
						}.getType();

						// The timeList array replaces the shared list in place, so the adapter
						// keeps the same list and only needs notifying.
						List<TimeBean> tempList = GlobalVar.gson.fromJson(jsonObj.getString("timeList"), type);
						list.clear();
						list.addAll(tempList);
						System.out.println("tempList--"+tempList.size());
						timesSegmentAdapter.notifyDataSetChanged();
						
					} else {
						String msg = jsonObj.getString("msg");
						showToast(msg);
					}
				} catch (JSONException e) {
					showToast(getResources().getString(R.string.pub_http_data_loading_error_exception));
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				showFailure(errorMsg);
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void showTimeSegmentPop(View v) {

		// Each call inflates a new layout and popup but reuses timesSegmentAdapter, so its items
		// are whatever reqTime last loaded.
		View view = getLayoutInflater().inflate(R.layout.popwindow_time_segment_layout, null, false);

		ListView listView = (ListView) view.findViewById(R.id.timeSegmentLv);

		listView.setAdapter(timesSegmentAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps into the static list that reqTime filled, and the chosen
				// segment's name becomes the form value.
				orderTimeSegmentTv.setText(list.get(position).getTimeName());

				timeSegmentPop.dismiss();
			}
		});

		timeSegmentPop = null;
		// The popup is as wide as the tapped row and as tall as its content.
		timeSegmentPop = new PopupWindow(view, v.getWidth(), LayoutParams.WRAP_CONTENT);
		timeSegmentPop.setFocusable(true);
		// A background drawable together with outside-touch lets a tap outside the popup close it.
		timeSegmentPop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		timeSegmentPop.setOutsideTouchable(true);
		timeSegmentPop.showAsDropDown(v, 0, 0);

	}

	// 预约
	public void reserve(final Boolean isShowProgress) {
		RequestParams params = new RequestParams("UTF-8");
		// token, acctId, userName, sex, age, phone, res_date, res_time,
		// counsId,contents，qq

		params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		// Token and account id come from GlobalVar; the remaining values are read from the form as
		// it stands at submit time.
		params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
		params.addQueryStringParameter("userName", nameEdtTxt.getText().toString());
		// "0" when female is checked, otherwise "1", which also covers neither being checked.
		params.addQueryStringParameter("sex", femaleRdoBtn.isChecked() ? "0" : "1");
		params.addQueryStringParameter("age", ageEdtTxt.getText().toString());
		params.addQueryStringParameter("qq", qqEdtTxt.getText().toString());
		params.addQueryStringParameter("phone", phoneEdtTxt.getText().toString());
		params.addQueryStringParameter("res_date", orderTimeTv.getText().toString());
		params.addQueryStringParameter("res_time", orderTimeSegmentTv.getText().toString());
		params.addQueryStringParameter("counsId", counId);
		params.addQueryStringParameter("contents", contentEdtTxt.getText().toString());
		// The progress dialog opens in onStart only when isShowProgress is true; every successful
		// reply dismisses it.
		new InterfaceTool().reserve(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				if (isShowProgress) {
					ShowProgressDialog(R.string.pub_wait);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					// On success the screen closes; otherwise the server's msg is shown and the
					// form stays open for another try.
					if (success) {

						showToast(getResources().getString(R.string.order_success));

						finish();
					} else {
						String msg = jsonObj.getString("msg");
						showToast(msg);
					}
				} catch (JSONException e) {
					showToast(getResources().getString(R.string.pub_http_data_loading_error_exception));
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				showFailure(errorMsg);
			}
		});
	}

	// 修改预约
	public void updateResInfo(final Boolean isShowProgress) {
		RequestParams params = new RequestParams("UTF-8");

		params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);

		// resId names the reservation to change; the other parameters match those of reserve.
		params.addQueryStringParameter("resId", resId);
		params.addQueryStringParameter("userName", nameEdtTxt.getText().toString());
		params.addQueryStringParameter("sex", femaleRdoBtn.isChecked() ? "0" : "1");
		params.addQueryStringParameter("age", ageEdtTxt.getText().toString());
		params.addQueryStringParameter("qq", qqEdtTxt.getText().toString());
		params.addQueryStringParameter("phone", phoneEdtTxt.getText().toString());
		params.addQueryStringParameter("res_date", orderTimeTv.getText().toString());
		params.addQueryStringParameter("res_time", orderTimeSegmentTv.getText().toString());
		params.addQueryStringParameter("counsId", counId);
		params.addQueryStringParameter("contents", contentEdtTxt.getText().toString());

		new InterfaceTool().updateResInfo(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				if (isShowProgress) {
					ShowProgressDialog(R.string.pub_wait);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					System.out.println(jsonObj);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					if (success) {

						showToast(getResources().getString(R.string.revise_success));

						// The UpDateOrderInfo event is posted before finish, so registered
						// subscribers learn of the change.
						EventBus.getDefault().post(new PubEvent.UpDateOrderInfo());
						finish();
					} else {
						String msg = jsonObj.getString("msg");

						// An empty msg produces no toast.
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
			public void onFailure(HttpException error, String errorMsg) {
				showFailure(errorMsg);
			}
		});
	}

	/**
	 * Runs the checks in order and stops at the first failure, showing its message as a toast.
	 * Returns true only when every check passes.
	 */
	public boolean checkInput() {

		String errorMsg = "";

		if (TextUtils.isEmpty(nameEdtTxt.getText().toString())) {
			errorMsg = getResources().getString(R.string.order_name_empty_tips);
		} else if (TextUtils.isEmpty(ageEdtTxt.getText().toString())) {
			errorMsg = getResources().getString(R.string.order_age_empty_tips);
		} else if (Integer.parseInt(ageEdtTxt.getText().toString()) <= 99
				&& Integer.parseInt(ageEdtTxt.getText().toString()) >= 1) {
			// Only ages from 1 to 99 inclusive reach the remaining checks; any other number gives
			// the age error from the final else.
			if (TextUtils.isEmpty(phoneEdtTxt.getText().toString())) {
				errorMsg = getResources().getString(R.string.order_phone_empty_tips);
			} else if (!PubTools.isMobileNO(phoneEdtTxt.getText().toString())) {
				errorMsg = getResources().getString(R.string.order_phone_form_false);
			} else if (TextUtils.isEmpty(orderTimeTv.getText().toString())) {
				errorMsg = getResources().getString(R.string.order_day_empty_tips);
			} else if (TextUtils.isEmpty(orderTimeSegmentTv.getText().toString())) {
				errorMsg = getResources().getString(R.string.order_time_empty_tips);
			} else if (TextUtils.isEmpty(selectBtn.getText().toString())
					|| selectBtn.getText().toString().equals(getResources().getString(R.string.pub_choose))) {
				errorMsg = getResources().getString(R.string.order_counselor_empty_tips);
			} else if (TextUtils.isEmpty(contentEdtTxt.getText().toString())) {
				errorMsg = getResources().getString(R.string.order_counselo_content_empty_tips);
			} else if (contentEdtTxt.getText().toString().trim().length() > 100) {
				// The empty check uses the raw text, but the length limit counts the trimmed text,
				// so up to 100 characters after trimming pass.
				errorMsg = getResources().getString(R.string.order_counselo_content_too_long);
			}
		} else {
			errorMsg = getResources().getString(R.string.tjhz_age_bu_hs);
		}

		// An empty errorMsg means every check passed.
		if (!TextUtils.isEmpty(errorMsg)) {
			showToast(errorMsg);
			return false;
		}

		return true;
	}

	/**
	 * 个人资料
	 * 
	 * @param isShowProgress
	 */
	public void userInfo(final Boolean isShowProgress) {
		// Fetches the profile for the logged-in account; only a successful reply hides the loading
		// overlay and fills the form.
		RequestParams params = new RequestParams("UTF-8");
		params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
		new InterfaceTool().userInfo(params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				if (isShowProgress) {
					ShowProgressDialog(R.string.pub_wait);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				dismissProgressDialog();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						Type type = new TypeToken<UserInfoBean>() {
						}.getType();

						// The userMap object is parsed into userInfoBean before setData, which
						// reads it.
						userInfoBean = GlobalVar.gson.fromJson(jsonObj.getString("userMap"), type);
						Log.d(GlobalVar.gson.toJson(userInfoBean));
						loadingLayout.setVisibility(View.GONE);
						setData();
					} else {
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
			public void onFailure(HttpException error, String errorMsg) {
				showFailure(errorMsg);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering ends event delivery to this instance.
		EventBus.getDefault().unregister(this);
	}

}
