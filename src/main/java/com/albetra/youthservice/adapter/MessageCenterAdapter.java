/*
 * Binds a list of MessageBean records to the rows of a list view, with one inflated row layout per
 * item. getView inflates a row only when the list view offers no recycled view. xUtils then fills
 * the ViewHolder's annotated fields from that row, and the holder is stored as the row's tag so
 * that reuse skips the lookups. Each call hands the position to the holder's refresh, which reads
 * the bean at that index from the shared list and sets the new-message marker, type label, image,
 * content text and date.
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
import com.albetra.youthservice.bean.MessageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Kept by reference, so getCount and refresh both see the caller's current contents once the
	 * adapter is notified of changes.
	 */
	private List<MessageBean> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MessageCenterAdapter(Context context, List<MessageBean> list,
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
		// The id is just the position, so an id follows the slot rather than the bean when the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_message_center_item_layout, parent,false);
			// Must run before refresh, because it assigns the @ViewInject fields from this row;
			// refresh calls methods on those views directly.
			ViewUtils.inject(viewHolder,convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		viewHolder.refresh(position);
		return convertView;
	}
	
	public class ViewHolder{
		@ViewInject(R.id.messageNewIv)
		private ImageView messageNewIv;
		@ViewInject(R.id.messageIv)
		private ImageView messageIv;
		@ViewInject(R.id.messageTypeTv)
		private TextView messageTypeTv;
		@ViewInject(R.id.titleTv)
		private TextView titleTv;
		@ViewInject(R.id.contentTv)
		private TextView contentTv;
		@ViewInject(R.id.dateTv)
		private TextView dateTv;
		@ViewInject(R.id.offLineLayout)
		private LinearLayout offLineLayout;
		
		private void refresh(int position){
			// Status "0" shows the new-message marker and "1" hides it. The comparisons call
			// equals on the status, so a null status throws.
			if (list.get(position).getStatus().equals("0")) {
				messageNewIv.setVisibility(View.VISIBLE);
			} else if(list.get(position).getStatus().equals("1")){
				messageNewIv.setVisibility(View.GONE);
			}
			
			// Types "1" and "2" hide the offline block, and type "3" shows it; only type "3"
			// writes titleTv.
			if(list.get(position).getType().equals("1")){
				offLineLayout.setVisibility(View.GONE);
				messageTypeTv.setText("系统消息");
			} else if(list.get(position).getType().equals("2")){
				offLineLayout.setVisibility(View.GONE);
				messageTypeTv.setText("活动消息");
			} else if(list.get(position).getType().equals("3")){
				offLineLayout.setVisibility(View.VISIBLE);
				messageTypeTv.setText("离线消息");
				titleTv.setText(list.get(position).getTitle());
			}
			// Each of these getters has toString called on its result, so a null image URL,
			// content or date throws here; the image is loaded into messageIv with the shared
			// options.
			imageLoader.displayImage(list.get(position).getImgUrl().toString(),messageIv,options);
			contentTv.setText(list.get(position).getContents().toString());
			dateTv.setText(list.get(position).getDateStr().toString());
		}
	}

}
