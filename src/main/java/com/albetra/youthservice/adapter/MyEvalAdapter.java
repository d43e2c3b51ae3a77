/*
 * Binds MyEvalBean items to list rows, resolving each row's views with findViewById into a
 * ViewHolder with public fields rather than by annotation injection. The holder is stored as the
 * row's tag when the row is first inflated and read back on reuse. getView fills the row itself:
 * time, title and verdict text every time, the image from its URL or a local drawable when the URL
 * is empty, and the age and sex lines only for type "2".
 */
package com.albetra.youthservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.bean.MyEvalBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyEvalAdapter extends BaseAdapter{

	private Context context;
	private List<MyEvalBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyEvalAdapter(Context context, List<MyEvalBean> list,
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
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_my_eval_item, parent,false);
			// The lookups run once per inflated row; reused rows get the same view references back
			// from the tag.
			viewHolder.myEvalIv=(ImageView) convertView.findViewById(R.id.myEvalIv);
			viewHolder.timeTv=(TextView) convertView.findViewById(R.id.timeTv);
			viewHolder.ageTv=(TextView) convertView.findViewById(R.id.ageTv);
			viewHolder.sexTv=(TextView) convertView.findViewById(R.id.sexTv);
			viewHolder.myEvalTypeTv=(TextView) convertView.findViewById(R.id.myEvalTypeTv);
			viewHolder.jobTitleTv=(TextView) convertView.findViewById(R.id.jobTitleTv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// toString is called on the creation time, so a null value throws.
		viewHolder.timeTv.setText(list.get(position).getCreateTime().toString());
		viewHolder.myEvalTypeTv.setText(list.get(position).getTitle());
		viewHolder.jobTitleTv.setText(list.get(position).getVerdictInfo());
		// An empty URL shows the bundled drawable instead of calling the loader, which also
		// replaces any image left in a recycled row. A null URL does not equal "" and is passed to
		// the loader.
		if(!"".equals(list.get(position).getImgUrl())){
			imageLoader.displayImage(list.get(position).getImgUrl(), viewHolder.myEvalIv,options);
		} else {
			viewHolder.myEvalIv.setImageDrawable(context.getResources().getDrawable(R.drawable.test));
		}
		
		// Type "1" hides age and sex, while type "2" shows them with a label prefixed to the
		// bean's value. Other types change neither view.
		if(list.get(position).getType().equals("1")){
			viewHolder.ageTv.setVisibility(View.GONE);
			viewHolder.sexTv.setVisibility(View.GONE);
		} else if(list.get(position).getType().equals("2")){
			viewHolder.ageTv.setVisibility(View.VISIBLE);
			viewHolder.sexTv.setVisibility(View.VISIBLE);
			viewHolder.ageTv.setText("我的年龄："+list.get(position).getAge());
			viewHolder.sexTv.setText("我的性别："+list.get(position).getSex());
		}
		return convertView;
	}

	/**
	 * Caches the row's views so that binding avoids repeated findViewById calls; getView assigns
	 * the fields directly when it inflates a row.
	 */
	public final class ViewHolder{
		public ImageView myEvalIv;
		public TextView timeTv;
		public TextView ageTv;
		public TextView sexTv;
		public TextView myEvalTypeTv;
		public TextView contentTv;
		public LinearLayout offLineLayout;
		public TextView jobTitleTv;
	}
}
