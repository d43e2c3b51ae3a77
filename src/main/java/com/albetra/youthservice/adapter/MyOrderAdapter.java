/*
 * Binds MyOrderBean reservations to list rows with an injected ViewHolder, following the
 * inflate-once, tag and refresh-on-every-call pattern. refresh first resets the row's text colors
 * to black, then maps the status code to a label and color, graying the whole row for status "3".
 * It then fills the photo, names, date, time slot and payment type from the bean. Resetting before
 * the branch keeps colors from one item from carrying over to another through recycled rows.
 */
package com.albetra.youthservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.bean.MyOrderBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter{

	private Context context;
	private List<MyOrderBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyOrderAdapter(Context context, List<MyOrderBean> list,
			ImageLoader imageLoader, DisplayImageOptions options){
		this.context=context;
		this.list=list;
		this.imageLoader=imageLoader;
		this.options=options;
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
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_my_order_item_layout, parent,false);
			// Assigns the twelve annotated fields from this row before refresh uses them.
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
		@ViewInject(R.id.nameTv)
		private TextView nameTv;
		@ViewInject(R.id.statusTv)
		private TextView statusTv;
		@ViewInject(R.id.counsNameTv)
		private TextView counsNameTv;
		@ViewInject(R.id.orderTimeTv)
		private TextView orderTimeTv;
		@ViewInject(R.id.orderTimeSegmentTv)
		private TextView orderTimeSegmentTv;
		@ViewInject(R.id.payWayTv)
		private TextView payWayTv;
		/**
		 * yyr, yyzxs, yyrq, yysjd and zffs only have their colors changed by refresh and never
		 * their text, so the text they show comes from the row layout.
		 */
		@ViewInject(R.id.yyr)
		private TextView yyr;
		@ViewInject(R.id.yyzxs)
		private TextView yyzxs;
		@ViewInject(R.id.yyrq)
		private TextView yyrq;
		@ViewInject(R.id.yysjd)
		private TextView yysjd;
		@ViewInject(R.id.zffs)
		private TextView zffs;
		
		private void refresh(int position){
			// Status maps "0" to 未审核, "1" to 通过, "2" to 未通过 in red, and "3" to 过期. Status is
			// compared with equals, so null throws.
			// A recycled row may come grayed from status "3", so the labels and values start black.
			nameTv.setTextColor(Color.BLACK);
			yyr.setTextColor(Color.BLACK);
			yyzxs.setTextColor(Color.BLACK);
			yyrq.setTextColor(Color.BLACK);
			yysjd.setTextColor(Color.BLACK);
			zffs.setTextColor(Color.BLACK);
			counsNameTv.setTextColor(Color.BLACK);
			orderTimeTv.setTextColor(Color.BLACK);
			orderTimeSegmentTv.setTextColor(Color.BLACK);
			payWayTv.setTextColor(Color.BLACK);
			// statusTv is not included in the reset above, so each matched branch sets its color
			// explicitly.
			if(list.get(position).getStatus().equals("0")){
				statusTv.setTextColor(Color.BLACK);
				statusTv.setText("未审核");
			} else if(list.get(position).getStatus().equals("1")){
				statusTv.setTextColor(Color.BLACK);
				statusTv.setText("通过");
			} else if(list.get(position).getStatus().equals("2")){
				statusTv.setText("未通过");
				statusTv.setTextColor(Color.RED);
			} else if(list.get(position).getStatus().equals("3")){
				// Example: status "3" grays statusTv and the ten views reset above. If the row is
				// later reused for a status "1" item, the reset turns those ten views black again,
				// and the "1" branch does the same for statusTv.
				statusTv.setText("过期");
				statusTv.setTextColor(Color.GRAY);
				nameTv.setTextColor(Color.GRAY);
				yyr.setTextColor(Color.GRAY);
				yyzxs.setTextColor(Color.GRAY);
				yyrq.setTextColor(Color.GRAY);
				yysjd.setTextColor(Color.GRAY);
				zffs.setTextColor(Color.GRAY);
				counsNameTv.setTextColor(Color.GRAY);
				orderTimeTv.setTextColor(Color.GRAY);
				orderTimeSegmentTv.setTextColor(Color.GRAY);
				payWayTv.setTextColor(Color.GRAY);
			}
			// These values are written after the status branch whatever the status, so grayed rows
			// still show their full data.
			imageLoader.displayImage(list.get(position).getImgUrl(), photoIv,options);
			nameTv.setText(list.get(position).getResName());
			counsNameTv.setText(list.get(position).getCounsName());
			orderTimeTv.setText(list.get(position).getResDate());
			orderTimeSegmentTv.setText(list.get(position).getResTime());
			payWayTv.setText(list.get(position).getPayType());
		}
		
	}
}
