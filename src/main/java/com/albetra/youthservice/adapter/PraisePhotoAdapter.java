/*
 * Turns each PraiseBean of the caller's list into one image cell, reusing recycled cells and
 * keeping the ImageView in a ViewHolder stored as the cell's tag. The list is held by reference,
 * so changes to it show after notifyDataSetChanged. Images load asynchronously through the
 * caller's ImageLoader with the caller's display options.
 */
package com.albetra.youthservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.bean.PraiseBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for the row of avatars of the people who praised an article, one 40 dp cell each (the
 * comment screen fits its page size to that width).
 */
public class PraisePhotoAdapter extends BaseAdapter{

	private Context context;
	private List<PraiseBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public PraisePhotoAdapter(Context context, List<PraiseBean> list,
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
	 * The position doubles as the id, so ids do not follow a person when the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a missing convertView costs an inflate and an injection; a recycled cell reuses the
		// holder found on its tag.
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_commentlist_praise_item_layout, parent,false);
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

		private void refresh(int position){
			// The image is set again on every refresh, so a recycled cell shows this position's
			// avatar rather than the one it last held.
			imageLoader.displayImage(list.get(position).getImgUrl(),photoIv,options);
		}
	}
}
