/*
 * Renders a consultation chat in which each ChatBean becomes one row. Within a row, megType picks
 * either the chatFrom or the chatTo bubble, and talkType picks text or an image inside it. Avatars
 * load with photoOptions and message images with options, both through the shared ImageLoader.
 * Image views carry their URL as a tag, which the click handler reads to open PhotoViewActivity.
 * Tapping the chatFrom avatar opens the counselor detail screen.
 */
package com.albetra.youthservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.activity.PhotoViewActivity;
import com.albetra.youthservice.activity.order.CounselorDetailActivity;
import com.albetra.youthservice.bean.ChatBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 咨询聊天适配器
 */

public class ConsultationChatAdapter extends BaseAdapter {
    private Context context;
    private List<ChatBean> list;
    /**
     * Display options for images sent as message content, where talkType is "2".
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Display options for the avatar images on either side.
     */
    private DisplayImageOptions photoOptions;

    public ConsultationChatAdapter(Context context, List<ChatBean> list, ImageLoader imageLoader, DisplayImageOptions options, DisplayImageOptions photoOptions) {
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        this.options = options;
        this.photoOptions = photoOptions;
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
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_consultation_chat_item_layout, parent, false);
            //直接将convertView传入注入，简化从convertView中getViewById的过程
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row is rebound on each call, because a recycled view may still show another
        // message's side and content.
        holder.refresh(position);
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.chatTimeTv)
        private TextView chatTimeTv;
        @ViewInject(R.id.chatFromUserFaceIv)
        private ImageView chatFromUserFaceIv;
        @ViewInject(R.id.chatFromLayout)
        private RelativeLayout chatFromLayout;
        @ViewInject(R.id.chatFromContentTv)
        private TextView chatFromContentTv;
        @ViewInject(R.id.chatFromImg)
        private ImageView chatFromImg;
        @ViewInject(R.id.chatToUserFaceIv)
        private ImageView chatToUserFaceIv;
        @ViewInject(R.id.chatToContentTv)
        private TextView chatToContentTv;
        @ViewInject(R.id.chatToImg)
        private ImageView chatToImg;
        @ViewInject(R.id.chatToLayout)
        private RelativeLayout chatToLayout;


        /**
         * Both bubbles exist in every row, and each branch sets visibility both ways so a reused
         * view shows only the current item's side and content type. Example: megType "2" with
         * talkType "1" shows chatFromLayout and chatFromContentTv and hides chatToLayout and
         * chatFromImg.
         */
        private void refresh(int position) {
            chatTimeTv.setText(list.get(position).getTalkTime());
            if (list.get(position).getMegType().equals("2")) {
                chatFromLayout.setVisibility(View.VISIBLE);
                chatToLayout.setVisibility(View.GONE);
                imageLoader.displayImage(list.get(position).getImg_url(), chatFromUserFaceIv, photoOptions);
                if (list.get(position).getTalkType().equals("1")) {//文字
                    chatFromContentTv.setVisibility(View.VISIBLE);
                    chatFromImg.setVisibility(View.GONE);
                    chatFromContentTv.setText(list.get(position).getContents());
                } else if (list.get(position).getTalkType().equals("2")) {//图片
                    chatFromContentTv.setVisibility(View.GONE);
                    chatFromImg.setVisibility(View.VISIBLE);
                    // The tag keeps the image URL so onClickListener can pass it on as "path".
                    chatFromImg.setTag(list.get(position).getContents());
                    imageLoader.displayImage(list.get(position).getContents(), chatFromImg, options);
                }

            } else if (list.get(position).getMegType().equals("1")) {
                chatFromLayout.setVisibility(View.GONE);
                chatToLayout.setVisibility(View.VISIBLE);
                imageLoader.displayImage(list.get(position).getImg_url(), chatToUserFaceIv, photoOptions);
                if (list.get(position).getTalkType().equals("1")) {//文字
                    chatToImg.setVisibility(View.GONE);
                    chatToContentTv.setVisibility(View.VISIBLE);
                    chatToContentTv.setText(list.get(position).getContents());
                } else if (list.get(position).getTalkType().equals("2")) {//图片
                    chatToImg.setVisibility(View.VISIBLE);
                    chatToContentTv.setVisibility(View.GONE);
                    chatToImg.setTag(list.get(position).getContents());
                    imageLoader.displayImage(list.get(position).getContents(), chatToImg, options);
                }
            }
        }


        /**
         * xUtils wires these three views in each injected row to this method.
         */
        @OnClick({R.id.chatFromUserFaceIv, R.id.chatFromImg, R.id.chatToImg})
        public void onClickListener(View v) {
            switch (v.getId()) {
                case R.id.chatFromUserFaceIv:
                    Intent intent = new Intent(context, CounselorDetailActivity.class);
                    // The counselor id is read from the first list entry rather than the tapped
                    // row, so tapping any chatFrom avatar opens the same counselor detail.
                    intent.putExtra("cid",list.get(0).getCounId());
                    context.startActivity(intent);
                    break;
                case R.id.chatFromImg:
                    Intent intent1 = new Intent(context, PhotoViewActivity.class);
                    // The path is the URL stored as this view's tag by refresh.
                    intent1.putExtra("path",v.getTag().toString());
                    context.startActivity(intent1);
                    break;
                case R.id.chatToImg:
                    Intent intent2 = new Intent(context, PhotoViewActivity.class);
                    intent2.putExtra("path",v.getTag().toString());
                    context.startActivity(intent2);
                    break;
            }
        }
    }
}
