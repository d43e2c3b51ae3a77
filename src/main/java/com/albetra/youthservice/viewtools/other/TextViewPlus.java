/*
 * A TextView with only the attribute constructor that layout inflation uses; no behaviour is
 * added.
 */
package com.albetra.youthservice.viewtools.other;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字：布局中使用（认证标记、加载下一页）
 */
public class TextViewPlus extends TextView {

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
