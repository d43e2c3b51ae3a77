/*
 * Feeds one list view with search results held in four separate lists, shown back to back as
 * counselors, reservations, evaluations and readings. Each position is mapped to a list by
 * subtracting the sizes of the lists before it. getItem and the holder's refresh both do this, so
 * they must keep the same order. The view holder fills one shared row layout, shows one of three
 * sub-layouts, and colors the current keyword red. When the search-history flag is set, the
 * section headings give way to one heading on the first row and a clear control on the last row.
 */
package com.albetra.youthservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.albetra.youthservice.R;
import com.albetra.youthservice.bean.CounselorsBean;
import com.albetra.youthservice.bean.EvaluationBean;
import com.albetra.youthservice.bean.MyOrderBean;
import com.albetra.youthservice.bean.ReadBean;
import com.albetra.youthservice.pub.GlobalVar;
import com.albetra.youthservice.tools.PreTool;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, to resolve strings for the toast, and to reach preferences when
     * clearing.
     */
    private Context context;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;

    /**
     * The four lists are kept by reference, so the clear action empties the caller's own lists,
     * and changes the caller makes show after notifyDataSetChanged.
     */
    private List<CounselorsBean> counsList;

    private List<MyOrderBean> reseList;

    private List<EvaluationBean> evaList;

    private List<ReadBean> inforList;

    /**
     * Receives taps on the more button; the button's tag is "1" on a counselor row and "2" on a
     * reservation row, so the listener can tell the two apart.
     */
    private MoreClickListener mMoreClickListener;

    /**
     * When true, refresh replaces the per-section headings with a single heading on row 0 and
     * shows the clear control on the last row.
     */
    private boolean isSearchHistory = false;

    /**
     * An empty value turns highlighting off and switches each section heading to its other text.
     */
    private String keyWords = "";

    /**
     * Stores the lists without copying; none of them may be null, because getCount reads all four
     * sizes.
     */
    public SearchAdapter(Context context, List<CounselorsBean> counsList,
                         List<MyOrderBean> reseList, List<ReadBean> inforList,
                         List<EvaluationBean> evaList, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.reseList = reseList;
        this.counsList = counsList;
        this.evaList = evaList;
        this.inforList = inforList;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    public interface MoreClickListener {
        public void onMoreClick(View view);
    }

    public MoreClickListener getmMoreClickListener() {
        return mMoreClickListener;
    }

    public void setmMoreClickListener(MoreClickListener mMoreClickListener) {
        this.mMoreClickListener = mMoreClickListener;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public boolean isSearchHistory() {
        return isSearchHistory;
    }

    public void setSearchHistory(boolean isSearchHistory) {
        this.isSearchHistory = isSearchHistory;
    }

    @Override
    public int getCount() {
        // An empty list adds nothing to the total, and its section simply has no rows.
        return counsList.size() + reseList.size() + evaList.size() + inforList.size();
    }

    // Items are laid out as counselors, then reservations, then evaluations, then readings.
    @Override
    public Object getItem(int position) {
        // Each test subtracts the sizes of earlier sections. For example, with 2 counselors, 3
        // reservations, no evaluations and 4 readings, position 6 fails the first two tests and
        // skips the empty evaluations, then yields inforList.get(6 - 5), which is reading 1. Past
        // the end the result is null.
        return (counsList.size() > 0 && position < counsList.size()) ? counsList.get(position) :
                (reseList.size() > 0 && position < (counsList.size() + reseList.size())) ? reseList.get(position - counsList.size()) :
                        (evaList.size() > 0 && position < (counsList.size() + reseList.size() + evaList.size())) ? evaList.get(position - counsList.size() - reseList.size()) :
                                (inforList.size() > 0 && position < ((counsList.size() + reseList.size()) + evaList.size() + inforList.size())) ? inforList.get(position - counsList.size() - reseList.size() - evaList.size()) :
                                        null;
    }

    @Override
    public long getItemId(int position) {
        // The flattened position doubles as the id, so an item's id shifts when an earlier section
        // changes size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when none is recycled. xUtils injection fills the holder's
        // annotated views and binds its click handler, and the holder rides in the row's tag for
        // reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_item_layout, parent, false);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.refresh(position);
        return convertView;
    }

    /**
     * Holds one row's views. Because rows are recycled, each branch of refresh sets the visibility
     * of every sub-layout, so state from the row's previous item does not show through.
     */
    public class ViewHolder {
        @ViewInject(R.id.topTitleTv)
        private TextView topTitleTv;

        @ViewInject(R.id.imgIv)
        private ImageView imgIv;

        @ViewInject(R.id.jobTitleTv)
        private TextView jobTitleTv;

        @ViewInject(R.id.professionTv)
        private TextView professionTv;

        @ViewInject(R.id.moreBtn)
        private Button moreBtn;

        @ViewInject(R.id.orderLayout)
        private LinearLayout orderLayout;

        @ViewInject(R.id.counsLayout)
        private LinearLayout counsLayout;

        @ViewInject(R.id.counsNameTv)
        private TextView counsNameTv;

        @ViewInject(R.id.orderTimeTv)
        private TextView orderTimeTv;

        @ViewInject(R.id.counsNameBottomTv)
        private TextView counsNameBottomTv;

        @ViewInject(R.id.funnyLayout)
        private LinearLayout funnyLayout;

        @ViewInject(R.id.titleTv)
        private TextView titleTv;

        @ViewInject(R.id.contentTv)
        private TextView contentTv;

        @ViewInject(R.id.clearTv)
        private TextView clearTv;

        private void refresh(int position) {
            // Reset first, because history mode may have hidden the heading when this row was last
            // used.
            topTitleTv.setVisibility(View.VISIBLE);
            if (counsList.size() > 0 && position < counsList.size()) {
                counsLayout.setVisibility(View.VISIBLE);
                orderLayout.setVisibility(View.GONE);
                funnyLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(keyWords)) {
                    topTitleTv.setText("相关咨询");
                } else {
                    topTitleTv.setText("推荐咨询");
                }
                // The tag is how the more listener tells counselor rows from reservation rows.
                moreBtn.setTag("1");
                jobTitleTv.setText(counsList.get(position).getJobTitle());
                professionTv.setText(counsList.get(position).getProfession());
                counsNameBottomTv.setText(counsList.get(position).getCounsName());
                counsNameBottomTv.setVisibility(View.VISIBLE);

                imageLoader.displayImage(counsList.get(position).getImgUrl(), imgIv, options);
                moreBtn.setVisibility(View.VISIBLE);


                // Highlighting runs after the plain text is set, so a field that lacks the keyword
                // keeps its plain text.
                setKeyWordsColor(jobTitleTv, counsList.get(position).getJobTitle());
                setKeyWordsColor(professionTv, counsList.get(position).getProfession());
                setKeyWordsColor(counsNameBottomTv, counsList.get(position).getCounsName());

            } else if ((reseList.size() > 0 && position < (counsList.size() + reseList.size())) || (reseList.size() > 0 && position < (counsList.size() + reseList.size()))) {
                // Offset into the reservation list; for example, with 2 counselors, position 3
                // maps to reservation 1.
                int orderPosition = position - counsList.size();
                counsLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.VISIBLE);
                funnyLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(keyWords)) {
                    topTitleTv.setText("相关预约");
                } else {
                    topTitleTv.setText("推荐预约");
                }
                // Only counselor rows use the bottom name line, so it is hidden for every other
                // section.
                counsNameBottomTv.setVisibility(View.GONE);
                counsNameTv.setText(reseList.get(orderPosition).getCounName());

                imageLoader.displayImage(reseList.get(orderPosition).getImgUrl(), imgIv, options);

                moreBtn.setTag("2");
                orderTimeTv.setText(reseList.get(orderPosition).getResDate());
                moreBtn.setVisibility(View.VISIBLE);

                setKeyWordsColor(counsNameTv, reseList.get(orderPosition).getCounName());
                setKeyWordsColor(orderTimeTv, reseList.get(orderPosition).getResDate());
            } else if ((evaList.size() > 0 && position < (counsList.size() + reseList.size() + evaList.size()))) {
                // Offset past both earlier sections; for example, with 2 counselors and 3
                // reservations, position 5 is evaluation 0.
                int evaPosition = position - counsList.size() - reseList.size();
                counsLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                counsNameBottomTv.setVisibility(View.GONE);
                funnyLayout.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(keyWords)) {
                    topTitleTv.setText("相关测评");
                } else {
                    topTitleTv.setText("推荐测评");
                }


                titleTv.setText(evaList.get(evaPosition).getTitle());
                contentTv.setText(evaList.get(evaPosition).getContents());
                // The more button is hidden for evaluations and readings, so a stale tag left from
                // a reused row is never read.
                moreBtn.setVisibility(View.GONE);

                setKeyWordsColor(titleTv, evaList.get(evaPosition).getTitle());
                setKeyWordsColor(contentTv, evaList.get(evaPosition).getContents());
            } else if (inforList.size() > 0 && position < (counsList.size() + reseList.size() + evaList.size() + inforList.size())) {
                // Offset past the first three sections, in the same way as getItem's last branch.
                int readPosition = position - counsList.size() - reseList.size() - evaList.size();
                counsNameBottomTv.setVisibility(View.GONE);
                counsLayout.setVisibility(View.GONE);
                orderLayout.setVisibility(View.GONE);
                funnyLayout.setVisibility(View.VISIBLE);
                topTitleTv.setText("推荐阅读");

                if (!TextUtils.isEmpty(keyWords)) {
                    topTitleTv.setText("相关阅读");
                } else {
                    topTitleTv.setText("推荐阅读");
                }
                titleTv.setText(inforList.get(readPosition).getTitle());
                contentTv.setText(inforList.get(readPosition).getContents());
                moreBtn.setVisibility(View.GONE);

                setKeyWordsColor(titleTv, inforList.get(readPosition).getTitle());
                setKeyWordsColor(contentTv, inforList.get(readPosition).getContents());
            }


            // In history mode these headings override the section heading chosen above: only row 0
            // shows a heading, and every later row hides it.
            if (isSearchHistory && position == 0) {
                topTitleTv.setText("最近搜索");
                topTitleTv.setVisibility(View.VISIBLE);
            } else if (isSearchHistory && position > 0) {
                topTitleTv.setVisibility(View.GONE);
            }
            // The clear control appears only on the last row; for example, with five results it
            // shows only at position 4, and recycled rows hide it again.
            if (isSearchHistory && getCount() > 0 && position == getCount() - 1) {
                clearTv.setVisibility(View.VISIBLE);
            } else {
                clearTv.setVisibility(View.GONE);
            }
        }

        /**
         * xUtils binds this during inject; the more listener must be set before a more button can
         * be tapped.
         */
        @OnClick({R.id.moreBtn,R.id.clearTv})
        public void onClickListener(View view){
            switch (view.getId()){
                case R.id.moreBtn:
                    mMoreClickListener.onMoreClick(view);
                    break;

                case R.id.clearTv:
                    // Clears the stored keyword in the user_info preferences and the global search
                    // keyword. It then empties all four lists in place, which also empties the
                    // caller's lists, and refreshes so the view shows no rows.
                    PreTool.putString("keyWords","","user_info",context);
                    GlobalVar.SEARCH_KEY_WRODS = "";

                    counsList.clear();
                    evaList.clear();
                    inforList.clear();
                    reseList.clear();
                    notifyDataSetChanged();

                    Toast.makeText(context, "清除成功!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }




        /**
         * Colors only the first occurrence of the keyword and puts the spanned copy in the view.
         * For example, txt "abcab" with keyword "ab" gives a red span from 0 to 2. Text that lacks
         * the keyword, or an empty text or keyword, leaves the view unchanged.
         */
        public void setKeyWordsColor(TextView textView, String txt) {
            if (!TextUtils.isEmpty(txt) && txt.contains(keyWords) && !TextUtils.isEmpty(keyWords)) {
                System.out.println(txt);

                SpannableStringBuilder builder = new SpannableStringBuilder(txt);

                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                int begin = txt.indexOf(keyWords);
                int end = begin + keyWords.length();
                // The end index is exclusive, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from
                // growing over text inserted at its edges.
                builder.setSpan(span, begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                textView.setText(builder);
            }
        }
    }
}
