/*
 * Shows the user's messages as a paged pull-to-refresh list. Each request asks the server for one
 * page of messages. The response is appended to the shared list backing MessageCenterAdapter and
 * is compared with the server's total to decide whether pulling up may load more. Pulling down,
 * resuming with data already shown, or an UpDateMessageCenterList event all clear the list and
 * reload page 1. Tapping a row opens either the consultation chat or the message detail.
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
import com.albetra.youthservice.activity.consultation.ConsultationChatActivity;
import com.albetra.youthservice.adapter.MessageCenterAdapter;
import com.albetra.youthservice.bean.MessageBean;
import com.albetra.youthservice.events.PubEvent;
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

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 消息中心
 * 
 */
public class MessageCenterActivity extends BaseActivity {
	
	private List<MessageBean> list;
	private MessageCenterAdapter adapter;
	@ViewInject(R.id.loadingLayout)
	private LinearLayout loadingView;
	@ViewInject(R.id.mPullToRefresh)
	private PullToRefreshListView mPullToRefresh;
	
	/**
	 * page is 1-based and rows is the page size. total is the server's count of all messages, used
	 * to stop paging.
	 */
	private int page = 1;
	private int rows = 10;
	private int total = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		ViewUtils.inject(this);
		EventBus.getDefault().register(this);
		titleBack();
		initSearchListener(this);
		initView();
		initListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is still empty on the first resume after onCreate, because initView's request
		// is asynchronous, so this guard avoids a second page-1 load. Later resumes reload from
		// page 1.
		if(list.size()>0){
			list.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			messageList(true);	
		}
	}
	
	public void initView() {
		list = new ArrayList<MessageBean>();
		Log.d(mPullToRefresh);
		mPullToRefresh.getRefreshableView().setSelector(getResources().getDrawable(R.drawable.listview_none_selector));
		
		// imageLoader and options come from BaseActivity. The adapter holds this same list, so
		// every add or clear must be followed by notifyDataSetChanged.
		adapter = new MessageCenterAdapter(this, list,imageLoader,options);
		mPullToRefresh.setAdapter(adapter);
		// The first load shows no dialog; loadingView serves as its indicator until a response
		// hides it.
		messageList(false);
	}
	
	public void onEventMainThread(PubEvent.UpDateMessageCenterList event){
		// The list is cleared before page is reset, so the page-1 response is not appended to
		// stale rows.
		list.clear();
		page = 1;
		adapter.notifyDataSetChanged();
		messageList(true);
	}
	
	public void initListener() {
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling the header restarts from page 1 and re-enables both directions. Pulling
				// the footer advances page and appends the next page.
				if (mPullToRefresh.isHeaderShown()) {
					mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
					list.clear();
					page = 1;
					adapter.notifyDataSetChanged();
					messageList(true);
				} else if (mPullToRefresh.isFooterShown()) {
					page++;
					messageList(true);
				}

			}

		});
		
		mPullToRefresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				if(list.get(position-1).getType().equals("3")){
					Intent intent = new Intent(MessageCenterActivity.this,ConsultationChatActivity.class);
					intent.putExtra("counId", list.get(position-1).getId());
					// The contact name is the second space-separated token of the title, so a
					// title "A B" passes "B".
					intent.putExtra("counName", list.get(position-1).getTitle().split(" ")[1]);
					startActivity(intent);
				}else{
					// Every type other than "3" opens MessageDetailActivity with its type and id
					// as strings.
					Intent intent = new Intent(MessageCenterActivity.this,MessageDetailActivity.class);
					intent.putExtra("type", list.get(position-1).getType().toString());
					intent.putExtra("mesId", list.get(position-1).getId().toString());
					startActivity(intent);
				}
			}
		});
		
	}
	
	/**
	 * 查询消息列表
	 */
	public void messageList(final boolean isShowProgress){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", GlobalVar.USER_INFO_USER_TOKEN);
		params.addQueryStringParameter("acctId", GlobalVar.USER_INFO_USER_ID);
		params.addQueryStringParameter("page", String.valueOf(page));
		params.addQueryStringParameter("rows", String.valueOf(rows));
		InterfaceTool it = new InterfaceTool();
		it.messageList(params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if(isShowProgress){
					ShowProgressDialog(getResources().getString(R.string.pub_wait));
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgressDialog();
				// The pull animation is ended on every success path, even when the server reports
				// failure.
				mPullToRefresh.onRefreshComplete();
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					Log.d(jsonObj);
					Boolean success = jsonObj.getBoolean("success");
					if (success) {
						total = jsonObj.getInt("total");
						loadingView.setVisibility(View.GONE);
						Type type = new TypeToken<List<MessageBean>>() {
						}.getType();
						List<MessageBean> tempList = GlobalVar.gson.fromJson(
								jsonObj.getString("messageList"), type);
						list.addAll(tempList);
						if(list.size()==0){
							mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						// Pulling up is disabled once every message is loaded. For example, with
						// total 23 and rows 10, page 3 brings the list to 23 and only pull-down
						// remains.
						if (list.size() == total) {
							mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
						}
						adapter.notifyDataSetChanged();
					} else {
						// page is stepped back after a failed footer load, so the next pull
						// retries the same page rather than skipping it.
						if (page > 1) page--;
						String msg = jsonObj.getString("msg");
						if(!TextUtils.isEmpty(msg)){
							showToast(msg);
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
				loadingView.setVisibility(View.GONE);
				// After a network failure only pull-down stays enabled, which restarts from page
				// 1.
				mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				showFailure(msg);
			}
		});
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	
}
