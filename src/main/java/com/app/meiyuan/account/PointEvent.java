/*
 * Carries an x and y integer coordinate pair in public fields.
 */
package com.app.meiyuan.account;

public class PointEvent {
	public PointEvent(int x, int y) {
		coordinateX = x;
		coordinateY = y;
	}

	public int coordinateX;
	public int coordinateY;
}
