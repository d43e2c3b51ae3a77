/*
 * Shows each TimeBean's time name as one text row. It holds no list of its own: every call reads
 * the static field again, so whatever the screen has put there last is what the rows show.
 */
package com.albetra.youthservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.order.OrderActionActivity;
import com.albetra.youthservice.bean.TimeBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * Lists the time segments of the booking popup. The rows are the static OrderActionActivity.list,
 * which the screen clears and refills before notifyDataSetChanged; a null list shows no rows.
 */
public class TimeSegmentAdapter extends BaseAdapter{

	private Context context;

	public TimeSegmentAdapter(Context context){
		this.context=context;
	}

	@Override
	public int getCount() {
		List<TimeBean> list=OrderActionActivity.list;
		// With a null list the count is 0, so the list view never asks for an item or a row.
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return OrderActionActivity.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a missing convertView costs an inflate and an injection; a recycled row reuses the
		// holder on its tag.
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.popwindow_time_segment_item_layout, parent,false);
			ViewUtils.inject(viewHolder,convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.refresh(position);
		return convertView;
	}

	public class ViewHolder{

		@ViewInject(R.id.selectTimeTv)
		private TextView selectTimeTv;

		private void refresh(int position){
			// The list is read at bind time, so a refill followed by notifyDataSetChanged shows
			// the new segments.
			selectTimeTv.setText(OrderActionActivity.list.get(position).getTimeName());
		}
	}
}
