/*
 * A Button with only the attribute constructor that layout inflation uses; no behaviour is added.
 */
package com.albetra.youthservice.viewtools.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按钮：布局中使用，左侧图片的大小由代码设置
 */
public class ButtonPlus extends Button {

	public ButtonPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
