/*
 * Builds the texture shader program from the small vertex and fragment shader files. After every
 * link it uploads identity matrices to its texture and position transform uniforms.
 */
package com.solvelin.wallpaper.gl;

import android.opengl.Matrix;

import com.solvelin.wallpaper.xgl.XGL;

public class SmallShaderProgram extends TextureShaderProgram {

	public SmallShaderProgram() {
		super(loadShaderSource("shaders/smallVertex.glsl"), loadShaderSource("shaders/smallFragment.glsl"));
	}


	@Override
	protected void onProgramLinked() {
		super.onProgramLinked();

		// The uniforms can only be written while this program is bound, so it is bound here and
		// released with disuse() afterwards.
		use();
		{
			float[] uTexTransform = new float[16]; Matrix.setIdentityM(uTexTransform, 0);
			// Each upload runs only when the linked shader actually has that uniform, meaning its
			// location is not -1.
			if(uTexTransformId != -1) XGL.glUniformMatrix4fv(uTexTransformId, 1, false, uTexTransform, 0);
			float[] uPosTransform = new float[16]; Matrix.setIdentityM(uPosTransform, 0);
			if(uPosTransformId != -1) XGL.glUniformMatrix4fv(uPosTransformId, 1, false, uPosTransform, 0);
		}
		disuse();
	}
}
