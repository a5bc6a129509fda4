/*
 * Builds the texture shader program from the orig vertex and fragment shader files. After every
 * link it sets the texture and position transform uniforms to identity.
 */
package com.solvelin.wallpaper.gl;

import android.opengl.Matrix;

import com.solvelin.wallpaper.xgl.XGL;

public class OrigShaderProgram extends TextureShaderProgram {

	public OrigShaderProgram() {
		super(loadShaderSource("shaders/origVertex.glsl"), loadShaderSource("shaders/origFragment.glsl"));
	}


	@Override
	protected void onProgramLinked() {
		super.onProgramLinked();

		// Binding comes first because glUniformMatrix4fv writes to the current program, and the
		// program is unbound once both uniforms are set.
		use();
		{
			float[] uTexTransform = new float[16]; Matrix.setIdentityM(uTexTransform, 0);
			// A shader without this uniform reports -1, and the upload is skipped.
			if(uTexTransformId != -1) XGL.glUniformMatrix4fv(uTexTransformId, 1, false, uTexTransform, 0);
			float[] uPosTransform = new float[16]; Matrix.setIdentityM(uPosTransform, 0);
			if(uPosTransformId != -1) XGL.glUniformMatrix4fv(uPosTransformId, 1, false, uPosTransform, 0);
		}
		disuse();
	}
}
