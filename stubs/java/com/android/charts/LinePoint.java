// A plain stand-in for the charts library's LinePoint: one x,y point of a Line.
package com.android.charts;

public class LinePoint {
	private float x, y;

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
