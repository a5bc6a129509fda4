package com.solvelin.appsupport.graphics;

/**
 * A width and height in pixels.
 */
public class Size {
	public int width, height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
