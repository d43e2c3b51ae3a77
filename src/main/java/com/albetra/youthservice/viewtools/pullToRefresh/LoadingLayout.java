/*
 * Shows one end of the pull-to-refresh container. The constructor inflates the shared layout, pins
 * its content toward the list, loads the down or up labels and arrow, and starts collapsed.
 * PullToRefreshBase drives it: setPullHeight with pullToRefresh or releaseToRefresh while
 * dragging, refreshing on release, and reset at the end. It keeps no phase field. The phase is
 * read back from visibility: GONE means collapsed, and a visible progress bar means refreshing.
 * Three of the setters use that to decide whether new text must show at once.
 */
package com.albetra.youthservice.viewtools.pullToRefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetra.youthservice.R;

/**
 * 刷新头部（下拉）或底部（上拉）：拉动时高度随手指变化，刷新时显示进度
 */
class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	/** 是否有拉动图片 */
	private boolean mHasImage = true;

	/**
	 * @param fromEnd true 底部（上拉），false 头部（下拉）
	 */
	LoadingLayout(Context context, boolean fromEnd) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
		// The cast below holds only if fl_inner is a direct child of this FrameLayout after
		// inflating, so that its params are FrameLayout.LayoutParams.
		View inner = findViewById(R.id.fl_inner);
		// the content stays next to the list while the layout grows
		((FrameLayout.LayoutParams) inner.getLayoutParams()).gravity = fromEnd ? Gravity.TOP : Gravity.BOTTOM;
		mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
		if (fromEnd) {
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
			mHeaderImage.setImageResource(android.R.drawable.arrow_up_float);
		} else {
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			mHeaderImage.setImageResource(android.R.drawable.arrow_down_float);
		}
		// Starts collapsed with the pull label, and the arrow shown because mHasImage starts true.
		reset();
	}

	/**
	 * 拉动中：显示并设为拉出的高度
	 */
	void setPullHeight(int height) {
		setVisibility(View.VISIBLE);
		// Needs params from a parent; the container adds this view with height 0 before any pull.
		// Height is in pixels, or WRAP_CONTENT when called from refreshing.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = height;
		setLayoutParams(params);
	}

	/**
	 * 未到刷新距离
	 */
	void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	/**
	 * 超过刷新距离，松手即刷新
	 */
	void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	/**
	 * 刷新中：完整显示，进度代替图片
	 */
	void refreshing() {
		// WRAP_CONTENT shows the whole content whatever height the finger left.
		setPullHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mHeaderText.setText(mRefreshingLabel);
		mHeaderImage.setVisibility(View.GONE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * 收起
	 */
	void reset() {
		// GONE takes no space in the vertical container; the stale height is replaced by the next
		// setPullHeight.
		setVisibility(View.GONE);
		mHeaderText.setText(mPullLabel);
		mHeaderImage.setVisibility(mHasImage ? View.VISIBLE : View.GONE);
		mHeaderProgress.setVisibility(View.GONE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mHeaderImage.setImageDrawable(drawable);
		mHasImage = drawable != null;
		// While refreshing, the progress replaces the image; reset later reapplies mHasImage.
		if (mHeaderProgress.getVisibility() != View.VISIBLE) {
			mHeaderImage.setVisibility(mHasImage ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		// Only a collapsed layout shows the new label at once; a visible one keeps its text until
		// the next pullToRefresh or reset.
		if (getVisibility() != View.VISIBLE) {
			mHeaderText.setText(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		if (mHeaderProgress.getVisibility() == View.VISIBLE) {
			mHeaderText.setText(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}
}
