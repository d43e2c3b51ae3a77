/*
 * Stacks a header, the scrollable child and a footer in a vertical LinearLayout, and turns a
 * vertical drag at either end of the child into a refresh. onInterceptTouchEvent watches gestures
 * the child handles and takes one over once checkStartDrag sees enough vertical movement toward an
 * end the child has reached. onTouchEvent then feeds each move to pullEvent, which sizes the
 * pulled LoadingLayout and switches between the two pull states at the refresh distance. Releasing
 * past that distance calls startRefreshing and the listener; touch is then ignored until
 * onRefreshComplete calls reset. Both touch methods share the start point, the drag flag, the
 * direction and mState.
 */
package com.albetra.youthservice.viewtools.pullToRefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的控件、底部自上而下排列。
 * 可刷新的控件在顶端时向下拉出头部，在末端时向上拉出底部；拉出超过刷新距离后松手即回调监听，
 * 刷新完成后调用onRefreshComplete收起。布局中写在本控件内的子控件放入可刷新的控件中。
 *
 * @param <T> 可刷新的控件
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 手指移动距离与拉出距离之比 */
	private static final float FRICTION = 2.0f;

	/** 刷新距离（dp）：拉出超过此距离松手即刷新 */
	private static final int REFRESH_DISTANCE_DP = 60;

	/** 拉动状态 */
	private enum State {
		/** 收起 */
		RESET,
		/** 拉动中，未到刷新距离 */
		PULL_TO_REFRESH,
		/** 拉动中，超过刷新距离 */
		RELEASE_TO_REFRESH,
		/** 刷新中 */
		REFRESHING
	}

	/**
	 * Built by the subclass during this class's constructor, before the subclass's own fields are
	 * initialised, so createRefreshableView can rely only on its context.
	 */
	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;

	private final int mTouchSlop;
	private final int mRefreshDistance;

	private Mode mMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;

	/** 本次拉动的方向：true 下拉（头部），false 上拉（底部） */
	private boolean mPullFromStart;
	private boolean mIsBeingDragged = false;
	/**
	 * Recorded at the down event; both the slop test and the pulled height measure from here, so
	 * the slop counts toward the pull.
	 */
	private float mInitialMotionX;
	private float mInitialMotionY;

	private OnRefreshListener<T> mOnRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp rounded to pixels: density 3 gives 180.5, cut to 180; density 2.625 gives 158.
		mRefreshDistance = (int) (REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density + 0.5f);

		mHeaderLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context);
		mFooterLayout = new LoadingLayout(context, true);
		// super.addView skips this class's override, which would put these views inside the child.
		// Header and footer start at height 0; the child gets weight 1 and fills the rest.
		super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * 创建可刷新的控件
	 */
	protected abstract T createRefreshableView(Context context);

	/**
	 * 可刷新的控件是否在顶端（可以下拉）
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 可刷新的控件是否在末端（可以上拉）
	 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * 布局中的子控件放入可刷新的控件
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	/**
	 * 可刷新的控件
	 */
	public T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * 设置拉动方式，不影响正在进行的刷新
	 */
	public void setMode(Mode mode) {
		// Read on each touch event, so a new mode applies from the next event on.
		mMode = mode;
	}

	/**
	 * 刷新监听（下拉、上拉都回调onRefresh，用isHeaderShown、isFooterShown区分）
	 */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新完成：收起头部、底部
	 */
	public void onRefreshComplete() {
		reset();
	}

	/**
	 * 头部是否显示（正在下拉或下拉刷新中）
	 */
	public boolean isHeaderShown() {
		// True as soon as a drag shows the header, even at height 0, and while refreshing from the
		// top.
		return mHeaderLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * 底部是否显示（正在上拉或上拉加载中）
	 */
	public boolean isFooterShown() {
		return mFooterLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * 同isHeaderShown
	 */
	public boolean isShownHeader() {
		return isHeaderShown();
	}

	/**
	 * 同isFooterShown
	 */
	public boolean isShownFooter() {
		return isFooterShown();
	}

	/**
	 * 头部、底部的显示内容，设置同时作用于两者
	 */
	public ILoadingLayout getLoadingLayoutProxy() {
		// Each call makes a new proxy; every setter goes to the header, then the footer.
		return new ILoadingLayout() {

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}

			@Override
			public void setLoadingDrawable(Drawable drawable) {
				mHeaderLayout.setLoadingDrawable(drawable);
				mFooterLayout.setLoadingDrawable(drawable);
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				mHeaderLayout.setPullLabel(pullLabel);
				mFooterLayout.setPullLabel(pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mHeaderLayout.setRefreshingLabel(refreshingLabel);
				mFooterLayout.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				mHeaderLayout.setReleaseLabel(releaseLabel);
				mFooterLayout.setReleaseLabel(releaseLabel);
			}
		};
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled or refreshing, the child gets every event untouched.
		if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionX = event.getX();
				mInitialMotionY = event.getY();
				// A new gesture forgets any earlier drag; returning false leaves the down to the
				// child.
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					// When this sets mIsBeingDragged, returning true takes the gesture: the child
					// receives ACTION_CANCEL and later events come to onTouchEvent.
					checkStartDrag(event);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
			// The mode is not DISABLED here, so both remaining modes permit pulling from the start
			// and only the end needs the mode check. Claiming the down keeps the later moves
			// coming here.
			case MotionEvent.ACTION_DOWN:
				// reached when no child takes the touch
				if (isReadyForPullStart() || (mMode.permitsPullFromEnd() && isReadyForPullEnd())) {
					mInitialMotionX = event.getX();
					mInitialMotionY = event.getY();
					mIsBeingDragged = false;
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					checkStartDrag(event);
				}
				if (mIsBeingDragged) {
					pullEvent(event.getY());
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// Updates the state from the release point first. With a refresh distance of
					// 180, a finger 370 pixels down gives 185 and a refresh.
					pullEvent(event.getY());
					if (mState == State.RELEASE_TO_REFRESH) {
						startRefreshing();
					} else {
						reset();
					}
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					reset();
				}
				return true;
		}
		return false;
	}

	/**
	 * 竖直移动超过touchSlop、方向允许且控件在对应的一端时开始拉动
	 */
	private void checkStartDrag(MotionEvent event) {
		float dy = event.getY() - mInitialMotionY;
		float dx = event.getX() - mInitialMotionX;
		// The move must pass the slop and be more vertical than horizontal. With a slop of 24, dy
		// 30 and dx 10 pass; dy 30 and dx 40 do not.
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		// If the child is at neither matching end, no drag starts, and the next move tries again
		// from the same start point.
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPullFromStart = true;
			mIsBeingDragged = true;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mPullFromStart = false;
			mIsBeingDragged = true;
		}
	}

	/**
	 * 按手指位置拉出头部或底部
	 */
	private void pullEvent(float y) {
		float moved = mPullFromStart ? y - mInitialMotionY : mInitialMotionY - y;
		// Pulling back past the start clamps to 0, so the layout stays shown at zero height. A 361
		// pixel move gives 180.5, rounded to 181.
		int distance = Math.round(Math.max(0f, moved) / FRICTION);
		LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
		layout.setPullHeight(distance);
		// The state changes only when the distance is crossed, so labels are set once per
		// crossing; the first move after RESET always sets one.
		if (distance >= mRefreshDistance) {
			if (mState != State.RELEASE_TO_REFRESH) {
				mState = State.RELEASE_TO_REFRESH;
				layout.releaseToRefresh();
			}
		} else if (mState != State.PULL_TO_REFRESH) {
			mState = State.PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
	}

	/**
	 * 松手刷新：显示刷新中并回调监听
	 */
	private void startRefreshing() {
		// Set before the callback, so a listener that calls onRefreshComplete at once still ends
		// in RESET.
		mState = State.REFRESHING;
		if (mPullFromStart) {
			mHeaderLayout.refreshing();
		} else {
			mFooterLayout.refreshing();
		}
		// Without a listener, the layout stays refreshing until onRefreshComplete.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/**
	 * 收起头部、底部
	 */
	private void reset() {
		mState = State.RESET;
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
	}

	/**
	 * 拉动方式
	 */
	public static enum Mode {

		/** 不能拉动 */
		DISABLED,

		/** 只能下拉刷新 */
		PULL_FROM_START,

		/** 可下拉刷新，也可上拉加载 */
		BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == BOTH;
		}
	}

	/**
	 * 刷新监听
	 */
	public static interface OnRefreshListener<V extends View> {

		/**
		 * 松手刷新（下拉或上拉）
		 */
		void onRefresh(PullToRefreshBase<V> refreshView);
	}
}
