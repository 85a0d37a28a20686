// A plain stand-in for the charts library's Line: its points in order and its colour.
package com.android.charts;

import java.util.ArrayList;

public class Line {
	private final ArrayList<LinePoint> points = new ArrayList<LinePoint>();
	private int color;

	public void addPoint(LinePoint point) {
		points.add(point);
	}

	public ArrayList<LinePoint> getPoints() {
		return points;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
