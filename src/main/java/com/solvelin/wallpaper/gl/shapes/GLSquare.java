/*
 * Holds a unit quad (corners at ±1 in x and y, z 0) as two indexed triangles in native-order
 * direct buffers that GLES can read. The caller binds the vertex buffer from getVertex to a
 * position attribute, because draw only issues the indexed draw call.
 */
package com.solvelin.wallpaper.gl.shapes;

import static android.opengl.GLES20.GL_TRIANGLES;
import static android.opengl.GLES20.GL_UNSIGNED_SHORT;

import com.solvelin.wallpaper.gl.GLHelper;
import com.solvelin.wallpaper.xgl.XGL;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GLSquare {
	private static float    squareSize = 1; // use this to scale the square en-mass
	private static float[]  squareVertex = {
		-squareSize, squareSize, 0,
		-squareSize, -squareSize, 0,
		squareSize, -squareSize, 0,
		squareSize, squareSize, 0};
	
	/**
	 * Triangles 0-1-2 (top-left, bottom-left, bottom-right) and 0-2-3 (top-left, bottom-right,
	 * top-right) together cover the square.
	 */
	private static short[]  drawOrder = {0, 1, 2, 0, 2, 3};
	
	private FloatBuffer     vertexBuffer;
	private ShortBuffer     drawListBuffer;
	
	public GLSquare() {
		ByteBuffer dlb = ByteBuffer.allocateDirect(drawOrder.length * GLHelper.SIZEOF_SHORT);
		dlb.order(ByteOrder.nativeOrder());
		drawListBuffer = dlb.asShortBuffer();
		drawListBuffer.put(drawOrder);
		drawListBuffer.position(0);

		ByteBuffer bb = ByteBuffer.allocateDirect(squareVertex.length * GLHelper.SIZEOF_FLOAT);
		bb.order(ByteOrder.nativeOrder());
		vertexBuffer = bb.asFloatBuffer();
		vertexBuffer.put(squareVertex);
		vertexBuffer.position(0);
	}

	public void draw() {
		XGL.glDrawElements(GL_TRIANGLES, drawOrder.length, GL_UNSIGNED_SHORT, drawListBuffer);
	}

	public FloatBuffer getVertex() { return vertexBuffer; }
}
