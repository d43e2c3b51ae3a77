/*
 * Turns each ReadBean of the caller's list into one text row, reusing recycled rows and keeping
 * the three TextViews in a ViewHolder stored as the row's tag. The list is held by reference, so
 * the caller edits it and calls notifyDataSetChanged to refresh the rows.
 */
package com.albetra.youthservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.bean.ReadBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * List adapter for reading rows: the title, the author and the publishing date. The screens size
 * their list from rows built with a null convertView, so every row has the same one-line form.
 */
public class ReadAdapter extends BaseAdapter{

	private Context context;
	private List<ReadBean> list;

	public ReadAdapter(Context context, List<ReadBean> list){
		this.context=context;
		this.list=list;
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
	 * The position doubles as the id, so an id is not tied to an article.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a missing convertView costs an inflate and an injection; a recycled row reuses the
		// holder on its tag.
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_read_item_layout, parent,false);
			ViewUtils.inject(viewHolder,convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.refresh(position);
		return convertView;
	}

	public class ViewHolder{

		@ViewInject(R.id.titleTv)
		private TextView titleTv;
		@ViewInject(R.id.authorTv)
		private TextView authorTv;
		@ViewInject(R.id.dateTv)
		private TextView dateTv;

		/**
		 * All three texts are overwritten on each call, so a recycled row keeps nothing from the
		 * article it showed before.
		 */
		private void refresh(int position){
			titleTv.setText(list.get(position).getTitle());
			authorTv.setText(list.get(position).getAuthor());
			dateTv.setText(list.get(position).getDateStr());
		}
	}
}
