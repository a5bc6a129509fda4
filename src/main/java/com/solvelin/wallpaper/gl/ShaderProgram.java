/*
 * Wraps one GL program built from a vertex shader and a fragment shader. The constructor creates
 * and compiles both shaders, attaches them to a new program and links it. Every successful link,
 * including relinks requested by subclasses, ends by calling the onProgramLinked hook. A compile
 * or link failure throws RuntimeException. Callers bind the program with use() before drawing or
 * setting uniforms, and free all three GL objects with delete().
 */
package com.solvelin.wallpaper.gl;

import android.opengl.GLES20;
import android.util.Log;

import com.solvelin.wallpaper.utils.AndroidHelper;
import com.solvelin.wallpaper.xgl.XGL;
import com.zalvotec.debug.D;

public class ShaderProgram {

	protected int shaderProgramId;
	protected int vertexShaderId;
	protected int fragmentShaderId;
	protected boolean invalidatedVarHandles = true;


	public ShaderProgram(String vertexShaderSourceCode, String fragmentShaderSourceCode) {
		vertexShaderId = XGL.glCreateShader(GLES20.GL_VERTEX_SHADER);
		_compileShaderSource(vertexShaderId, vertexShaderSourceCode);

		fragmentShaderId = XGL.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		_compileShaderSource(fragmentShaderId, fragmentShaderSourceCode);

		shaderProgramId = XGL.glCreateProgram();
		XGL.glAttachShader(shaderProgramId, vertexShaderId);
		XGL.glAttachShader(shaderProgramId, fragmentShaderId);
		// The first link happens inside this constructor, so subclass overrides of onProgramLinked
		// run before any subclass field initializers.
		_linkProgram();
	}


	/**
	 * Reads the named shader file through AndroidHelper, using ShaderProgram.class for the lookup.
	 */
	protected static String loadShaderSource(String resName) {
		return AndroidHelper.loadResourceAsString(ShaderProgram.class, resName);
	}


	/**
	 * Throws RuntimeException if compilation does not report GL_TRUE, after logging the full
	 * source and each reported error line number.
	 */
	protected void _compileShaderSource(int shaderId, String shaderSourceCode) {
		// Setting source replaces any earlier source, which lets an existing shader object be
		// recompiled with new text.
		XGL.glShaderSource(shaderId, shaderSourceCode);
		GLHelper.checkGlError("Shader source set");
		XGL.glCompileShader(shaderId);
		GLHelper.checkGlError("Shader compile");

		final int[] compileStatus = new int[1];
		XGL.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
		if(compileStatus[0] != GLES20.GL_TRUE) {

			// dump the source and log a line reference for each reported error
			String[] sourceLines = shaderSourceCode.split("\\n");
			D.w("============================================================================");
			for(String sourceLine : sourceLines) D.w(sourceLine);
			D.w("============================================================================");
			String glErrorInfo = XGL.glGetShaderInfoLog(shaderId);
			String[] errorInfoLines = glErrorInfo.split("\\n");
			// Only info-log lines with this prefix carry a line number. The text up to the next
			// colon is taken as the number, so "ERROR: 0:25: ..." yields 25.
			final String errLineNoPrefix = "ERROR: 0:";
			for(String errorInfoLine : errorInfoLines) {
				if(! errorInfoLine.startsWith(errLineNoPrefix)) continue;
				errorInfoLine = errorInfoLine.substring(errLineNoPrefix.length()); // ie. "25: Use of undeclared identifier 'u'"
				int sepPos = errorInfoLine.indexOf(":");
				if(sepPos > -1) {
					String errLineNo = errorInfoLine.substring(0, sepPos);
					Log.e(D.TAG, ".(effectsFragment.glsl:" + errLineNo + ") You're welcome!");
				}
			}

			throw new RuntimeException("Error while compiling shader (" + "0x" + Integer.toHexString(compileStatus[0]) + "): " + glErrorInfo);
		}
	}


	/**
	 * Throws RuntimeException with the program info log if linking fails, so onProgramLinked is
	 * reached only after a successful link.
	 */
	protected void _linkProgram() {
		XGL.glLinkProgram(shaderProgramId);
		GLHelper.checkGlError("Shader program compile");

		final int[] linkStatus = new int[1];
		XGL.glGetProgramiv(shaderProgramId, GLES20.GL_LINK_STATUS, linkStatus, 0);
		if(linkStatus[0] != GLES20.GL_TRUE) throw new RuntimeException("Error while linking program: " + XGL.glGetProgramInfoLog(shaderProgramId));

		onProgramLinked();
	}


	protected void onProgramLinked() {
	}


	/**
	 * Uniform uploads and draws act on the current program, so this call must come before them.
	 */
	public void use() {
		XGL.glUseProgram(shaderProgramId);
	}


	public void disuse() {
		XGL.glUseProgram(0);
	}


	/**
	 * Frees the program and both shaders; GL postpones deleting a program that is still current
	 * until it stops being used.
	 */
	public void delete() {
		XGL.glDeleteProgram(shaderProgramId);
		XGL.glDeleteShader(vertexShaderId);
		XGL.glDeleteShader(fragmentShaderId);
	}
}
