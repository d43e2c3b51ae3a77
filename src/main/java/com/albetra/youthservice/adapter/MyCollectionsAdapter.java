/*
 * Binds MyCollectionsBean items to list rows with the inflate-once pattern: a row is inflated the
 * first time, xUtils injects its views into a ViewHolder kept as the row's tag, and refresh fills
 * them from the shared list on every getView. Image, title, time and contents are always written.
 * The secondary line shows either a job title or an author depending on the item's type, or is
 * hidden.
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
import com.albetra.youthservice.bean.MyCollectionsBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCollectionsAdapter extends BaseAdapter{

	private Context context;
	private List<MyCollectionsBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyCollectionsAdapter(Context context, List<MyCollectionsBean> list,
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
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_my_collections_item_layout, parent,false);
			// Assigns the annotated holder fields from the newly inflated row; refresh relies on
			// them being set before it runs.
			ViewUtils.inject(viewHolder,convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.refresh(position);
		return convertView;
	}
	
	public class ViewHolder{
		@ViewInject(R.id.imgIv)
		private ImageView imgIv;
		@ViewInject(R.id.titleTv)
		private TextView titleTv;
		@ViewInject(R.id.timeTv)
		private TextView timeTv;
		@ViewInject(R.id.contentsTv)
		private TextView contentsTv;
		@ViewInject(R.id.jobTitleTv)
		private TextView jobTitleTv;
		
		private void refresh(int position){
			imageLoader.displayImage(list.get(position).getImgUrl(),imgIv,options);
			titleTv.setText(list.get(position).getTitle());
			timeTv.setText(list.get(position).getDateStr());
			contentsTv.setText(list.get(position).getContents());
			// Type "1" puts getJobTitle and type "2" puts getAuthor into the same view; any other
			// type hides it. Every branch sets visibility, so a recycled row never keeps the
			// previous item's state. For example, a row last used for a type "2" item and reused
			// for a type "5" item becomes GONE.
			if(list.get(position).getType().equals("1")){
				jobTitleTv.setVisibility(View.VISIBLE);
				jobTitleTv.setText(list.get(position).getJobTitle());
			} else if(list.get(position).getType().equals("2")){
				jobTitleTv.setVisibility(View.VISIBLE);
				jobTitleTv.setText(list.get(position).getAuthor());
			} else {
				jobTitleTv.setVisibility(View.GONE);
			}
		}
	}
}
