package com.zenritro.android.customcomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with a line of text drawn centred over it, e.g. "played 3 of 10". The
 * horizontal style is the default, so a layout need not name it.
 */
public class TextProgressBar extends ProgressBar {

	private String text = "";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context) {
		this(context, null);
	}

	public TextProgressBar(Context context, AttributeSet attrs) {
		// The horizontal style is passed as the default style attribute, so a style given in attrs
		// still overrides it.
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Given in sp, so the text follows the user's font scale.
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
	}

	public void setText(String text) {
		// invalidate schedules a redraw with the new text, so call this on the UI thread.
		this.text = text;
		invalidate();
	}

	/**
	 * The text is drawn after the bar so it stays readable over the filled part; the baseline is
	 * placed so the glyphs sit in the vertical middle.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// ascent is negative. With height 40, ascent -13 and descent 3, y = 20 + 5 = 25.
		float y = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
		canvas.drawText(text, getWidth() / 2f, y, textPaint);
	}
}
