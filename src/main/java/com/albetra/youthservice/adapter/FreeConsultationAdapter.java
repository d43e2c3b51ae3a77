/*
 * Turns each MyConsultBean of the caller's list into one list row, reusing recycled rows and
 * keeping each row's child views in a ViewHolder stored as the view's tag. The list is held by
 * reference, so the caller changes it in place and calls notifyDataSetChanged to show the new
 * rows. Face images load asynchronously through the ImageLoader and display options that the
 * caller passes in.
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
import com.albetra.youthservice.bean.MyConsultBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * List adapter for my consultations: the counsellor's face and name, and the time and text of the
 * last message.
 */
public class FreeConsultationAdapter extends BaseAdapter{

	private Context context;
	private List<MyConsultBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public FreeConsultationAdapter(Context context, List<MyConsultBean> list,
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

	/**
	 * The position doubles as the id, so an id names a slot, not a consultation, once the list
	 * changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when the list view has no recycled one to offer; ViewUtils.inject
		// then fills the holder's annotated fields from that row.
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_free_consultation_item_layout, parent,false);
			ViewUtils.inject(viewHolder,convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.refresh(position);
		return convertView;
	}

	public class ViewHolder{

		@ViewInject(R.id.faceIv)
		private ImageView faceIv;
		@ViewInject(R.id.nameTv)
		private TextView nameTv;
		@ViewInject(R.id.timeTv)
		private TextView timeTv;
		@ViewInject(R.id.contentTv)
		private TextView contentTv;

		private void refresh(int position){
			// Every refresh rebinds the face as well as the texts, so a recycled row never keeps
			// the previous consultation's image or words.
			imageLoader.displayImage(list.get(position).getImg_url(),faceIv,options);
			nameTv.setText(list.get(position).getCounsName());
			timeTv.setText(list.get(position).getTalkTime());
			contentTv.setText(list.get(position).getContents());
		}
	}
}
