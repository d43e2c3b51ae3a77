/*
 * Binds a list of CommentBean items to comment rows, each with an avatar, the comment text and a
 * praise button whose icon shows whether the comment is already praised. Taps on the button are
 * not handled here. They go to an OnPraiseListener set by the caller, together with the row's
 * result TextView, whose tag carries the comment id.
 */
package com.albetra.youthservice.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.bean.CommentBean;
import com.albetra.youthservice.tools.PubTools;
import com.albetra.youthservice.viewtools.other.ButtonPlus;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评论适配器
 */

public class CommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Assigned by reference, and getCount and refresh read it on every call, so callers that
     * change it should call notifyDataSetChanged.
     */
    private List<CommentBean> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Set through setPraiseListener; the click handler calls it directly, so it must be set before
     * any praise button is tapped.
     */
    private OnPraiseListener mPraiseListener;

    public CommentAdapter(Context context, List<CommentBean> list, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        this.options = options;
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

    /**
     * 点赞回调接口
     */
    public interface OnPraiseListener {
        //处理逻辑
        void praise(TextView resultTv, ButtonPlus btn);
    }


    /**
     * The listener receives each row's resultTv, tagged with the comment id, and that row's praise
     * button, so it can update the exact row that was tapped.
     */
    public void setPraiseListener(OnPraiseListener listener) {
        //参数传递进来的接口实例赋给类成员
        this.mPraiseListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_comment_item_layout, parent, false);
            //直接将convertView传入注入，简化从convertView中getViewById的过程
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (list.size() > 0) {
            holder.refresh(position);
        } else {
            holder.refresh(position);
        }
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.photoIv)
        private ImageView photoIv;
        @ViewInject(R.id.commentTv)
        private TextView commentTv;
        @ViewInject(R.id.praiseBtn)
        private ButtonPlus praiseBtn;
        @ViewInject(R.id.resultTv)
        private TextView resultTv;


        private void refresh(int position) {
            if (!list.get(position).getImgUrl().equals("")) {
                imageLoader.displayImage(list.get(position).getImgUrl(), photoIv, options);
            }
            commentTv.setText(list.get(position).getComment());
            praiseBtn.setText(list.get(position).getPraise());
            // The comment id is stored on resultTv so the praise callback can tell which comment
            // the tap belongs to.
            resultTv.setTag(list.get(position).getComId());
            Drawable drawable = null;
            // isPraise "0" selects the gray icon and "1" the lit one.
            if (list.get(position).getIsPraise().equals("0")) {
                //未赞
                drawable = context.getResources().getDrawable(R.drawable.comment_gray);
            } else if (list.get(position).getIsPraise().equals("1")) {
                //已赞
                drawable = context.getResources().getDrawable(R.drawable.comment_light);
            }
            // setCompoundDrawables uses the drawable's existing bounds, so they are set here to a
            // 15dp square converted to pixels with dip2px.
            drawable.setBounds(0, 0, PubTools.dip2px(context, 15f), PubTools.dip2px(context, 15f));
            praiseBtn.setCompoundDrawables(drawable, null, null, null);

        }

        @OnClick({R.id.praiseBtn})
        public void onClickListener(View v) {
            // Passes this row's views rather than a position, and the listener decides what the
            // tap does.
            mPraiseListener.praise(resultTv, praiseBtn);
        }
    }

}
