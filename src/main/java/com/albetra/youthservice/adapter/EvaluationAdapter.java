package com.albetra.youthservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.bean.EvaluationBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * List adapter for test rows: the type label ("趣味心理" or "专业测评"), the title and the
 * introduction, with an arrow that the layout shows. The screens size their list from rows built
 * with a null convertView, so every row has the same one-line form.
 */
public class EvaluationAdapter extends BaseAdapter{

	private Context context;
	private List<EvaluationBean> list;

	public EvaluationAdapter(Context context, List<EvaluationBean> list){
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_evaluation_item_layout, parent,false);
			ViewUtils.inject(viewHolder,convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.refresh(position);
		return convertView;
	}

	public class ViewHolder{

		@ViewInject(R.id.sortNameTv)
		private TextView sortNameTv;
		@ViewInject(R.id.titleTv)
		private TextView titleTv;
		@ViewInject(R.id.contentTv)
		private TextView contentTv;

		private void refresh(int position){
			sortNameTv.setText(list.get(position).getType());
			titleTv.setText(list.get(position).getTitle());
			contentTv.setText(list.get(position).getContents());
		}
	}
}
