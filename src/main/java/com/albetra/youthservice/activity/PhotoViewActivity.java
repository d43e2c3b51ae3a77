/*
 * Shows one or more images full-screen in a swipeable pager. initView reads the launching intent.
 * A non-empty "path" extra gives a single-image list and hides the page counter. Otherwise the
 * "imgList" and "position" extras give the list and the starting page, and the counter is shown as
 * "n/total". The inner adapter builds a PhotoView for each page and loads its image through the
 * activity's imageLoader and options, while the page-change listener keeps the counter in step
 * with the selected page. onCreate injects the views before initView, which writes to the injected
 * counter and pager.
 */
package com.albetra.youthservice.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetra.youthservice.R;
import com.albetra.youthservice.pub.BaseActivity;
import com.albetra.youthservice.tools.Log;
import com.albetra.youthservice.viewtools.photoview.HackyViewPager;
import com.albetra.youthservice.viewtools.photoview.PhotoView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看类
 */
public class PhotoViewActivity extends BaseActivity {
    @ViewInject(R.id.photoViewNo)
    private TextView photoViewNo;
    @ViewInject(R.id.photoViewViewPager)
    private HackyViewPager photoViewViewPager;
    private List<String> imgList;
    private PhotoPagerAdapter photoPagerAdapter;
    /**
     * Starts at 0 and is passed as the fallback to getIntExtra, so a missing "position" extra
     * opens the first image.
     */
    private int position;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view_layout);
        ViewUtils.inject(this);
        titleBack();
        initView();
        initListener();
    }

    public void initView() {
        imgList = new ArrayList<String>();
        path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path)) {
            imgList.add(path);
            photoViewNo.setVisibility(View.GONE);
        } else {
            position = getIntent().getIntExtra("position", position);
            imgList = getIntent().getStringArrayListExtra("imgList");
            photoViewNo.setVisibility(View.VISIBLE);
            // The counter is one-based: position 2 in a list of 5 images shows "3/5".
            photoViewNo.setText((position + 1) + "/" + imgList.size());
        }
        photoPagerAdapter = new PhotoPagerAdapter();
        photoViewViewPager.setAdapter(photoPagerAdapter);
        // Only list mode jumps to the requested page; a single path stays on page 0, the only
        // page.
        if(TextUtils.isEmpty(path)) {
            photoViewViewPager.setCurrentItem(position);
            Log.d("执行了！");
        }
    }

    public void initListener() {
        photoViewViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // This parameter shadows the field, so swiping updates only the counter text and
                // never the stored position.
                photoViewNo.setText((position + 1) + "/" + imgList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    public class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh PhotoView added to the pager; destroyItem removes that same
            // view when the page leaves the cache.
            PhotoView photoView = new PhotoView(container.getContext());
            imageLoader.displayImage(imgList.get(position), photoView, options);
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the view itself as the page key.
            return view == object;
        }
    }
}
