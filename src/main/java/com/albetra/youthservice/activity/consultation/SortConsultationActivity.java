/*
 * Lists consultation categories from counselorsTypeList and opens the online order screen for the
 * tapped one. The list is loaded once in onCreate and again from scratch on each pull. Every
 * request sends page 1 and 10 rows. The callback fills the shared list, hides the loading layout
 * and sets the pull mode from the list size. Failures and refused answers show a message and leave
 * the list as it was.
 */
package com.albetra.youthservice.activity.consultation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.order.OnlineOrderActivity;
import com.albetra.youthservice.adapter.SortConsultationAdapter;
import com.albetra.youthservice.bean.CounselorsTypeBean;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类咨询入口Activity
 */
public class SortConsultationActivity extends BaseActivity {

	/**
	 * Visible until the first answer, successful or not, reaches onSuccess.
	 */
	@ViewInject(R.id.loadingLayout)
	private LinearLayout loadingView;
	
	@ViewInject(R.id.mPullToRefresh)
	private PullToRefreshListView mPullToRefresh;
	
	/**
	 * The adapter is built over this list, so the callbacks change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<CounselorsTypeBean> list;//记录集合
	private SortConsultationAdapter adapter;
	/**
	 * No code here changes page from 1, so every request asks for the first page.
	 */
	private int page = 1;//当前页数
	private int rows = 10;//每页记录数
	/**
	 * Taken from the size of the answer rather than from a server field.
	 */
	private int total = 0;//数据总个数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_consultation);
		ViewUtils.inject(this);
		titleBack();
		initView();
		initListener();
		initSearchListener(this);
	}

	public void initView() {
		list = new ArrayList<CounselorsTypeBean>();
		mPullToRefresh.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.listview_none_selector));
		// The adapter gets the list before any data arrives; the first request's answer fills it
		// later.
		adapter = new SortConsultationAdapter(this, list);
		mPullToRefresh.setAdapter(adapter);
		// The first load shows no progress dialog; the loading layout covers the wait and is
		// hidden when the server answers.
		counselorsTypeList(false);//加载列表
	}
	
	public void initListener() {
		Log.d("initListener");
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull loads the categories again from page 1, in place of the old rows.
				list.clear();
				page = 1;
				adapter.notifyDataSetChanged();
				counselorsTypeList(true);
			}
		});
		mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SortConsultationActivity.this, OnlineOrderActivity.class);
				// Positions run one ahead of list indexes, so position 1 maps to entry 0; the
				// category's dicId is passed as typeId with resType "0".
				intent.putExtra("typeId", list.get(position-1).getDicId());
				intent.putExtra("resType", "0");
				startActivity(intent);
			}
		});
	}
	
	public void counselorsTypeList(final boolean isShowProgress) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("rows", String.valueOf(rows));
		new InterfaceTool().counselorsTypeList(params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				if (isShowProgress) {
					ShowProgressDialog(getResources().getString(R.string.pub_wait));
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog and the loading layout are closed and the pull finished before
				// parsing, so a parse error still ends the wait.
				dismissProgressDialog();
				loadingView.setVisibility(View.GONE);
				mPullToRefresh.onRefreshComplete();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					if(success){
						Type type = new TypeToken<List<CounselorsTypeBean>>(){}.getType();
						List<CounselorsTypeBean> tempList = GlobalVar.gson.fromJson(jsonObj.getString("typeList"),type);
						// The answer holds every category and no total, so its size is the total.
						total = tempList.size();
						list.addAll(tempList);
						// No categories leaves only pull-from-start, with no empty-state view in
						// this screen.
						if(list.size() == 0){//如果数据个数为0
							mPullToRefresh.setMode(Mode.PULL_FROM_START);
						}else{
							// Since the list is empty before each load, its size matches total
							// here, which leaves only pull-from-start and no footer load.
							if(list.size() == total){
								mPullToRefresh.setMode(Mode.PULL_FROM_START);
							}else{
								mPullToRefresh.setMode(Mode.BOTH);  
							}
							adapter.notifyDataSetChanged();
						}
					}else{
						// A refusal keeps the current rows and shows the server's message only
						// when it is not empty.
						String errorMsg = jsonObj.getString("errorMsg");
						if(!TextUtils.isEmpty(errorMsg)){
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
				mPullToRefresh.onRefreshComplete();
				// A network failure ends the pull, turns off the footer and shows the failure
				// message.
				mPullToRefresh.setMode(Mode.PULL_FROM_START);
				showFailure(msg);
			}
		});
	}
}
