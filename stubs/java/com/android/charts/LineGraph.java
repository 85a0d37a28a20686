// A plain stand-in for the charts library's LineGraph: draws each Line through its points in its
// colour, x spread over the width and y within setRangeY; a tap reports the nearest point.
package com.android.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class LineGraph extends View {
	public interface OnPointClickedListener {
		void onClick(int lineIndex, int pointIndex);
	}

	private static final float PAD = 10, TOUCH_RADIUS = 40;
	private final ArrayList<Line> lines = new ArrayList<Line>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY, maxY;
	private int lineToFill = -1;
	private boolean drawXAxis;
	private OnPointClickedListener listener;

	public LineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(3);
	}

	public void addLine(Line line) {
		lines.add(line);
		for (LinePoint p : line.getPoints()) {
			minX = Math.min(minX, p.getX());
			maxX = Math.max(maxX, p.getX());
		}
		invalidate();
	}

	public void setRangeY(float min, float max) {
		minY = min;
		maxY = max;
		invalidate();
	}

	/** The area under this line is filled in a lighter shade of its colour. */
	public void setLineToFill(int index) {
		lineToFill = index;
	}

	public void setDrawXAxis(boolean draw) {
		drawXAxis = draw;
	}

	/** Axis ticks are not drawn here. */
	public void setXAxisSteps(int steps) {
	}

	public void setOnPointClickedListener(OnPointClickedListener listener) {
		this.listener = listener;
	}

	private float px(LinePoint p) {
		return PAD + (p.getX() - minX) / Math.max(maxX - minX, 1) * (getWidth() - 2 * PAD);
	}

	private float py(LinePoint p) {
		return getHeight() - PAD - (p.getY() - minY) / Math.max(maxY - minY, 1) * (getHeight() - 2 * PAD);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawXAxis) {
			paint.setColor(0xFFFFFFFF);
			canvas.drawLine(PAD, getHeight() - PAD, getWidth() - PAD, getHeight() - PAD, paint);
		}
		for (int i = 0; i < lines.size(); i++) {
			ArrayList<LinePoint> points = lines.get(i).getPoints();
			if (points.isEmpty()) {
				continue;
			}
			Path path = new Path();
			for (LinePoint p : points) {
				if (path.isEmpty()) {
					path.moveTo(px(p), py(p));
				} else {
					path.lineTo(px(p), py(p));
				}
			}
			paint.setColor(lines.get(i).getColor());
			if (i == lineToFill) {
				Path area = new Path(path);
				area.lineTo(px(points.get(points.size() - 1)), getHeight() - PAD);
				area.lineTo(px(points.get(0)), getHeight() - PAD);
				area.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(60);
				canvas.drawPath(area, paint);
				paint.setAlpha(255);
			}
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.FILL);
			for (LinePoint p : points) {
				canvas.drawCircle(px(p), py(p), 5, paint);
			}
		}
	}

	/** The point nearest the lifted finger, within TOUCH_RADIUS, goes to the listener. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			float best = TOUCH_RADIUS * TOUCH_RADIUS;
			int line = -1, point = -1;
			for (int i = 0; i < lines.size(); i++) {
				ArrayList<LinePoint> points = lines.get(i).getPoints();
				for (int j = 0; j < points.size(); j++) {
					float dx = px(points.get(j)) - event.getX(), dy = py(points.get(j)) - event.getY();
					if (dx * dx + dy * dy <= best) {
						best = dx * dx + dy * dy;
						line = i;
						point = j;
					}
				}
			}
			if (line >= 0) {
				listener.onClick(line, point);
			}
		}
		return true;
	}
}
