package com.albetra.youthservice.viewtools.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.albetra.youthservice.R;

/**
 * 文字：布局中可指定四周图片的宽高（tv_left_width、tv_left_height等）
 */
public class TextViewPlus extends TextView {

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
		int[][] sizes = {
				{a.getDimensionPixelSize(R.styleable.TextViewPlus_tv_left_width, 0), a.getDimensionPixelSize(R.styleable.TextViewPlus_tv_left_height, 0)},
				{a.getDimensionPixelSize(R.styleable.TextViewPlus_tv_top_width, 0), a.getDimensionPixelSize(R.styleable.TextViewPlus_tv_top_height, 0)},
				{a.getDimensionPixelSize(R.styleable.TextViewPlus_tv_right_width, 0), a.getDimensionPixelSize(R.styleable.TextViewPlus_tv_right_height, 0)},
				{a.getDimensionPixelSize(R.styleable.TextViewPlus_tv_bottom_width, 0), a.getDimensionPixelSize(R.styleable.TextViewPlus_tv_bottom_height, 0)}};
		a.recycle();
		Drawable[] drawables = getCompoundDrawables();
		for (int i = 0; i < drawables.length; i++) {
			if (drawables[i] != null && sizes[i][0] > 0 && sizes[i][1] > 0) {
				drawables[i].setBounds(0, 0, sizes[i][0], sizes[i][1]);
			}
		}
		setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
	}
}
