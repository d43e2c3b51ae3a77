package com.albetra.youthservice.viewtools.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.albetra.youthservice.R;

/**
 * 按钮：布局中可指定四周图片的宽高（btn_left_width、btn_left_height等）
 */
public class ButtonPlus extends Button {

	public ButtonPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonPlus);
		int[][] sizes = {
				{a.getDimensionPixelSize(R.styleable.ButtonPlus_btn_left_width, 0), a.getDimensionPixelSize(R.styleable.ButtonPlus_btn_left_height, 0)},
				{a.getDimensionPixelSize(R.styleable.ButtonPlus_btn_top_width, 0), a.getDimensionPixelSize(R.styleable.ButtonPlus_btn_top_height, 0)},
				{a.getDimensionPixelSize(R.styleable.ButtonPlus_btn_right_width, 0), a.getDimensionPixelSize(R.styleable.ButtonPlus_btn_right_height, 0)},
				{a.getDimensionPixelSize(R.styleable.ButtonPlus_btn_bottom_width, 0), a.getDimensionPixelSize(R.styleable.ButtonPlus_btn_bottom_height, 0)}};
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
