/*
 * A BitmapDrawable that draws nothing until a bitmap is assigned to its public field, then draws
 * it at the top-left.
 */
package com.albetra.youthservice.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * 网页文字中的图片：先占位，图片加载完成后赋值bitmap再重绘
 */
public class URLDrawable extends BitmapDrawable {

	/** 加载完成的图片，未加载时为null */
	public Bitmap bitmap;

	@SuppressWarnings("deprecation")
	public URLDrawable() {
		super();
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, getPaint());
		}
	}
}
