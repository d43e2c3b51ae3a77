/*
 * Shows the current user's consultations as a paged list, fetched with the token and account id
 * held in GlobalVar. A header pull restarts from page 1, and a footer pull fetches five more rows.
 * myConsultList sends page and rows. Its callback appends the returned consultList to the shared
 * list, records total and compares the two to pick the pull mode, so the footer is offered only
 * while rows remain. Tapping a row opens the chat for that consultation. Back, by button or key,
 * opens MainActivity with isShowHome set.
 */
package com.albetra.youthservice.activity.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.MainActivity;
import com.albetra.youthservice.activity.order.OnlineOrderActivity;
import com.albetra.youthservice.adapter.FreeConsultationAdapter;
import com.albetra.youthservice.bean.MyConsultBean;
import com.albetra.youthservice.events.PubEvent;
import com.albetra.youthservice.http.InterfaceTool;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.viewtools.pullToRefresh.PullToRefreshBase;
import com.albetra.youthservice.viewtools.pullToRefresh.PullToRefreshBase.Mode;
import com.albetra.youthservice.viewtools.pullToRefresh.PullToRefreshListView;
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

/**
 * 免费咨询Activity
 */
public class FreeConsultationActivity extends BaseActivity {

	@ViewInject(R.id.noRecordLayout)
	private LinearLayout noRecordLayout;
	
	@ViewInject(R.id.mPullToRefresh)
	private PullToRefreshListView mPullToRefresh;
	
	@ViewInject(R.id.loadingLayout)
	private LinearLayout loadingView;
	
	/**
	 * The adapter is built over this list, and the code changes it in place, so each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<MyConsultBean> list;//记录集合
	private FreeConsultationAdapter adapter;
	/**
	 * Starts at 1, is reset to 1 by a header pull and rises by one per footer pull.
	 */
	private int page = 1;//当前页数
	private int rows = 5;//每页记录数
	/**
	 * Set from the server's total on each accepted answer and compared with list.size() to decide
	 * whether a further page exists.
	 */
	private int total = 0;//数据总个数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_consultation);
		ViewUtils.inject(this);
		
		// Paired with the unregister in onDestroy, so the activity stops receiving events once it
		// is destroyed.
		EventBus.getDefault().register(this);
		
		initSearchListener(this);
		initView();
		System.out.println("hejg11111");
	}

	public void initView(){
		list = new ArrayList<MyConsultBean>();
		mPullToRefresh.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.listview_none_selector));
		adapter = new FreeConsultationAdapter(this, list,imageLoader,options);
		mPullToRefresh.setAdapter(adapter);
		// The first load passes false, so no progress dialog appears; the loading layout stays
		// visible until an answer arrives.
		myConsultList(false);
		initListener();
	}
	
	public void initListener(){
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mPullToRefresh.isHeaderShown()) {
					// Both directions are switched back on before reloading, because a failure or
					// a last page leaves only pull-from-start; onSuccess then sets the mode again
					// from the new count.
					mPullToRefresh.setMode(Mode.BOTH);
					list.clear();
					page = 1;
					adapter.notifyDataSetChanged();
					myConsultList(true);
				} else if (mPullToRefresh.isFooterShown()) {
					// A footer pull asks for the next page; onSuccess appends it rather than
					// replacing the list, and a refused or malformed answer takes the page back.
					page += 1;
					myConsultList(true);
				}
			}
		});
		mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//进入咨询详情
				Intent intent = new Intent(FreeConsultationActivity.this, ConsultationChatActivity.class);
				// Item positions run one ahead of list indexes, so position 1 reads list entry 0.
				intent.putExtra("counId", list.get(position-1).getCid());
				intent.putExtra("counName", list.get(position-1).getCounsName());
				startActivity(intent);
				// This list activity is finished once the chat activity is started.
				finish();
			}
		});
	}
	
	/**
	 * 我的咨询
	 */
	public void myConsultList(final boolean isShowProgress) {
		RequestParams params = new RequestParams();
		// Each request carries the user's token and account id with the page and page size.
		params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("rows", String.valueOf(rows));
		new InterfaceTool().myConsultList(params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				if (isShowProgress) {
					ShowProgressDialog(getResources().getString(R.string.pub_wait));
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				// Every answer ends the wait: the loading layout goes and a pull completes.
				loadingView.setVisibility(View.GONE);
				mPullToRefresh.onRefreshComplete();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					System.out.println("kjmj..."+jsonObj);
					Log.d(jsonObj);
					// A missing success field throws JSONException and goes to the catch branch,
					// like unparsable text.
					Boolean success = jsonObj.getBoolean("success");
					if(success){
						total = jsonObj.getInt("total");//数据总数
						Type type = new TypeToken<List<MyConsultBean>>(){}.getType();
						List<MyConsultBean> tempList = GlobalVar.gson.fromJson(jsonObj.getString("consultList"),type);
						list.addAll(tempList);
						// With nothing to show, the empty-state layout replaces the list view and
						// the footer pull is turned off.
						if(list.size() == 0){//如果数据个数为0
							mPullToRefresh.setMode(Mode.PULL_FROM_START);
							noRecordLayout.setVisibility(View.VISIBLE);
							mPullToRefresh.setVisibility(View.GONE);
						}else{
							// With rows 5 and total 12, pages 1 and 2 leave 5 and 10 rows, so the
							// mode stays BOTH; page 3 brings the list to 12, equal to total, and
							// only pull-from-start remains.
							if(list.size() == total){
								mPullToRefresh.setMode(Mode.PULL_FROM_START);
							}else{
								mPullToRefresh.setMode(Mode.BOTH);  
							}
							adapter.notifyDataSetChanged();
						}
					}else{
						if (page > 1) page--;
						String errorMsg = jsonObj.getString("errorMsg");
						if(!TextUtils.isEmpty(errorMsg)){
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
				// After a network failure the footer is off until a header pull restores BOTH.
				mPullToRefresh.setMode(Mode.PULL_FROM_START);
				showFailure(msg);
			}
		});
	}
	
	@OnClick({R.id.backBtn,R.id.sortConsultationBtn,R.id.orderConsultationBtn})
	public void onClickListener(View v){
		switch (v.getId()) {
		case R.id.backBtn://返回按钮
			Intent intent = new Intent(this, MainActivity.class);
			// The same intent as the back key in onKeyDown, so both ways out land on MainActivity
			// with isShowHome set.
			intent.putExtra("isShowHome", true);
			startActivity(intent);
			finish();
			break;
		case R.id.sortConsultationBtn://分类咨询入口按钮
			startActivity(new Intent(this, SortConsultationActivity.class));
			break;
		case R.id.orderConsultationBtn://预约咨询按钮
			Intent in = new Intent(this,OnlineOrderActivity.class);
			in.putExtra("isClick", true);
			// Booking from here passes resType "1" with isClick; the category screen passes
			// resType "0" with a typeId instead.
			in.putExtra("resType", "1");
    		startActivity(in);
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
		// Back is handled by hand, by opening MainActivity with isShowHome set and finishing;
		// other keys get their default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	public void onEventMainThread(PubEvent.TabChangeEvent event){
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the subscriber that onCreate registered.
		EventBus.getDefault().unregister(this);
	}
}
