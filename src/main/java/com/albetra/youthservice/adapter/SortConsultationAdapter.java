/*
 * Lists consultation categories, one row per CounselorsTypeBean, showing the category name, its
 * count, and an icon chosen by matching the name. Rows are recycled through a holder kept in the
 * view tag, and refresh rebinds every field so a reused row shows only the current item.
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
import com.albetra.youthservice.bean.CounselorsTypeBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SortConsultationAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference and read directly by getCount and getItem, so it must not be null.
     */
    private List<CounselorsTypeBean> list;

    public SortConsultationAdapter(Context context, List<CounselorsTypeBean> list) {
        this.context = context;
        this.list = list;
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
        ViewHolder holder;
        // A row is inflated and injected only when none is recycled; otherwise the holder is taken
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_sort_consultation_item_layout, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.refresh(position);
        return convertView;
    }

    public class ViewHolder {
        @ViewInject(R.id.countTv)
        private TextView countTv;

        @ViewInject(R.id.typeNameTv)
        private TextView typeNameTv;

        @ViewInject(R.id.imgIv)
        private ImageView imgIv;

        /**
         * Names map to drawables by exact string match. The first check compares against a string
         * resource and the rest against literal names, and the first match wins.
         */
        private void refresh(int position) {
            String name=list.get(position).getTypeName().toString();
            typeNameTv.setText(name);
            // The count's toString fills the view, so getCount must not return null.
            countTv.setText(list.get(position).getCount().toString());
            if(name.equals(context.getString(R.string.qgwt))){
                // The icon is applied as the view's background rather than as its image.
                imgIv.setBackgroundResource(R.drawable.qgwt);
            }else if(name.equals("自我认识")){
                imgIv.setBackgroundResource(R.drawable.zwrs);
            }else if(name.equals("人际关系")){
                imgIv.setBackgroundResource(R.drawable.rjgx);
            }else if(name.equals("亲子桥梁")){
                imgIv.setBackgroundResource(R.drawable.qzql);
            }else if(name.equals("帮困助学")){
                imgIv.setBackgroundResource(R.drawable.bkzx);
            }else if(name.equals("法律维权")){
                imgIv.setBackgroundResource(R.drawable.flwq);
            }else if(name.equals("志愿服务")){
                imgIv.setBackgroundResource(R.drawable.zywf);
            }else{
                // A name that matches none of these shows no icon, also in a recycled row.
                imgIv.setBackgroundResource(0);
            }
        }
    }
}
