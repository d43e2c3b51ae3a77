package com.albetra.youthservice.viewtools.toggleButton.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A switch: a rounded track with a round spot, green with the spot on the right when on, grey
 * with the spot on the left when off. A click turns it over and tells the listener.
 */
public class ToggleButton extends View {
	private static final int ON_COLOR = Color.parseColor("#4EBA5C");
	private static final int OFF_COLOR = Color.parseColor("#D8D8D8");
	private static final int SPOT_COLOR = Color.WHITE;
	/** The size used where the layout leaves it open (wrap_content), in dp. */
	private static final int DEFAULT_WIDTH_DP = 50;
	private static final int DEFAULT_HEIGHT_DP = 30;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean toggleOn;
	private OnToggleChanged listener;

	/**
	 * Told the new state after each click.
	 */
	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	/**
	 * Turns the switch on without telling the listener.
	 */
	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		listener = onToggleChanged;
	}

	@Override
	public boolean performClick() {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (DEFAULT_WIDTH_DP * density), widthMeasureSpec),
				resolveSize((int) (DEFAULT_HEIGHT_DP * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		float radius = height / 2;
		rect.set(0, 0, width, height);
		paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// The spot sits inside the track with a margin of a tenth of the height.
		float margin = height / 10;
		paint.setColor(SPOT_COLOR);
		canvas.drawCircle(toggleOn ? width - radius : radius, radius, radius - margin, paint);
	}
}
