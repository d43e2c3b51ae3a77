/*
 * Binds CounselorsBean items to list rows, with the same inflate, inject, tag and refresh cycle as
 * the other adapters. The typeId given to the constructor decides, for every row, whether an
 * online/offline indicator is shown, and each item's status picks that indicator's icon. refresh
 * also loads the photo or clears it for an empty URL, and hides the profession line when the bean
 * has none.
 */
package com.albetra.youthservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.bean.CounselorsBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OnlineOrderAdapter extends BaseAdapter{

	private Context context;
	private List<CounselorsBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Fixed for the adapter's lifetime and read by refresh for every row; since refresh calls
	 * equals on it, a null value throws.
	 */
	private String typeId;

	public OnlineOrderAdapter(Context context, List<CounselorsBean> list,
			ImageLoader imageLoader, DisplayImageOptions options,String typeId){
		this.context=context;
		this.list=list;
		this.imageLoader=imageLoader;
		this.options=options;
		this.typeId=typeId;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_online_order_item_layout, parent,false);
			ViewUtils.inject(viewHolder,convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.refresh(position);
		return convertView;
	}
	
	public class ViewHolder{

		@ViewInject(R.id.photoIv)
		private ImageView photoIv;
		@ViewInject(R.id.isOnline)
		public ImageView isOnline;
		@ViewInject(R.id.nameTv)
		private TextView nameTv;
		@ViewInject(R.id.jobTitleTv)
		private TextView jobTitleTv;
		@ViewInject(R.id.skillTv)
		private TextView skillTv;
		@ViewInject(R.id.jobPositionTv)
		private TextView jobPositionTv;
		
		private void refresh(int position){
			// A non-empty typeId shows the indicator; an empty one leaves its visibility unset
			// here, so it keeps the layout's setting. For example, with typeId "3" the indicator
			// is shown, status "1" picks the online drawable, and any other status picks the
			// offline one.
			if(!typeId.equals("")) {
				isOnline.setVisibility(View.VISIBLE);
				if(list.get(position).getStatus().equals("1")) {
					isOnline.setImageResource(R.drawable.online);
				} else {
					isOnline.setImageResource(R.drawable.offline);
				}
			}
			// An empty URL skips the load and clears a recycled row's photo. A null URL throws on
			// equals.
			if(!list.get(position).getImg_url().equals("")){
				imageLoader.displayImage(list.get(position).getImg_url(),photoIv,options);
			} else {
				imageLoader.cancelDisplayTask(photoIv);
				photoIv.setImageDrawable(null);
			}
			nameTv.setText(list.get(position).getCounsName());
			jobTitleTv.setText(list.get(position).getJobTitle());
			// Only null hides the profession line; an empty string keeps it visible with blank
			// text. Both branches set visibility, so a recycled row is reset either way.
			if(list.get(position).getProfession()==null){
				jobPositionTv.setVisibility(View.GONE);
			} else {
				jobPositionTv.setVisibility(View.VISIBLE);
				jobPositionTv.setText(list.get(position).getProfession());
			}
			skillTv.setText(list.get(position).getSkill());
		}
	}
}
