/*
 * Keeps a single checked RadioButton among buttons nested at any depth. Each view added to the
 * group is searched for buttons, which get an id and a shared listener. That listener unchecks the
 * button recorded in mCheckedId, records the new one and tells the group's listener.
 */
package com.albetra.youthservice.viewtools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组：RadioButton可以放在任意层级的子布局中（如与角标图片并列），始终只有一个选中
 */
public class MyRadioGroup extends LinearLayout {

	/** 选中按钮的id，没有选中时为View.NO_ID */
	private int mCheckedId = View.NO_ID;

	/** 取消其他按钮选中时不再处理 */
	private boolean mProtectFromCheckedChange = false;

	private OnCheckedChangeListener mOnCheckedChangeListener;

	/** 组内每个RadioButton的选中监听 */
	private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Uncheck events, including the ones uncheckCurrent causes, are ignored.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			// Runs before mCheckedId changes, since it finds the old button by that id.
			uncheckCurrent();
			mCheckedId = buttonView.getId();
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(MyRadioGroup.this, mCheckedId);
			}
		}
	};

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Only subtrees passed through this addView are searched; buttons put into a nested layout
		// afterwards are not joined.
		addRadioButtons(child);
	}

	/**
	 * 监听选中变化
	 */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	/**
	 * 查找view及其所有子view中的RadioButton并加入本组
	 */
	private void addRadioButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			if (button.getId() == View.NO_ID) {
				// The group tracks buttons by id, so one without an id gets a generated one.
				button.setId(View.generateViewId());
			}
			// If several are checked in the layout, the last one searched stays checked and the
			// listener is not called.
			if (button.isChecked()) {
				uncheckCurrent();
				mCheckedId = button.getId();
			}
			button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				addRadioButtons(group.getChildAt(i));
			}
		}
	}

	/**
	 * 取消当前选中的按钮
	 */
	private void uncheckCurrent() {
		if (mCheckedId == View.NO_ID) {
			return;
		}
		View current = findViewById(mCheckedId);
		if (current instanceof RadioButton) {
			mProtectFromCheckedChange = true;
			((RadioButton) current).setChecked(false);
			mProtectFromCheckedChange = false;
		}
	}

	/**
	 * 选中变化的监听
	 */
	public interface OnCheckedChangeListener {

		/**
		 * @param group 单选组
		 * @param checkedId 新选中按钮的id
		 */
		void onCheckedChanged(MyRadioGroup group, int checkedId);
	}
}
