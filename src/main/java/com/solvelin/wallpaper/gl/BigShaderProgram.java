/*
 * Builds the texture shader program from the big vertex and fragment shader files. After each link
 * it loads identity matrices into the texture and position transform uniforms.
 */
package com.solvelin.wallpaper.gl;

import android.opengl.Matrix;

import com.solvelin.wallpaper.xgl.XGL;

public class BigShaderProgram extends TextureShaderProgram {

	public BigShaderProgram() {
		super(loadShaderSource("shaders/bigVertex.glsl"), loadShaderSource("shaders/bigFragment.glsl"));
	}


	@Override
	protected void onProgramLinked() {
		super.onProgramLinked();

		// GL uniform setters act on the currently bound program, so the program is bound before
		// the uploads and unbound afterwards.
		use();
		{
			float[] uTexTransform = new float[16]; Matrix.setIdentityM(uTexTransform, 0);
			// A location of -1 means the linked shader has no active uniform of that name, so the
			// upload is skipped.
			if(uTexTransformId != -1) XGL.glUniformMatrix4fv(uTexTransformId, 1, false, uTexTransform, 0);
			float[] uPosTransform = new float[16]; Matrix.setIdentityM(uPosTransform, 0);
			if(uPosTransformId != -1) XGL.glUniformMatrix4fv(uPosTransformId, 1, false, uPosTransform, 0);
		}
		disuse();
	}
}
