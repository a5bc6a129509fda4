/*
 * Draws a textured quad through a linked GL shader program. Once the program links, it looks up
 * the locations of three uniforms and two attributes by name. The setters then feed matrices, a
 * texture binding and vertex arrays into those locations. setSquareTexture wires up a square's
 * vertices and a texture's binding and coordinates in one call.
 */
package com.solvelin.wallpaper.gl;

import android.opengl.GLES30;

import com.solvelin.wallpaper.gl.shapes.GLSquare;
import com.solvelin.wallpaper.gl.shapes.GLTexture;
import com.solvelin.wallpaper.xgl.XGL;

import java.nio.FloatBuffer;

public class TextureShaderProgram extends ShaderProgram {

	// Uniform locations
	protected int uPosTransformId, uTexTransformId, uTextureId;
	// Attribute locations
	protected int aPositionId, aTexCoordinateId;

	public TextureShaderProgram(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
	}

	/**
	 * Runs after linking because locations can only be queried from a linked program. Every setter
	 * below reads the fields filled here.
	 */
	@Override
	protected void onProgramLinked() {
		// Retrieve uniform locations for the shader program
		uTextureId = XGL.glGetUniformLocation(shaderProgramId, "uTexture");
		uTexTransformId = XGL.glGetUniformLocation(shaderProgramId, "uTexTransform");
		uPosTransformId = XGL.glGetUniformLocation(shaderProgramId, "uPosTransform");
		// Retrieve attribute locations for the shader program
		aPositionId = XGL.glGetAttribLocation(shaderProgramId, "aPosition");
		aTexCoordinateId = XGL.glGetAttribLocation(shaderProgramId, "aTexCoordinate");
	}

	public void setTexture(int texture_type, int texture_id){
        // Unit 0 is used, so the sampler uniform gets the unit index 0, not the texture id. The
        // texture is bound to whatever unit is active.
        int position = 0;
		XGL.glActiveTexture(GLES30.GL_TEXTURE0 + position);
		XGL.glBindTexture(texture_type, texture_id);
		XGL.glUniform1i(uTextureId, position);
	}

	public void setTexTransform(float[] uTexTransformMatrix) {
		XGL.glUniformMatrix4fv(uTexTransformId, 1, false, uTexTransformMatrix, 0);
	}

	public void setPosTransform(float[] uPosTransformMatrix) {
		XGL.glUniformMatrix4fv(uPosTransformId, 1, false, uPosTransformMatrix, 0);
	}

	@RequiresProgram
	public void setPosition(FloatBuffer vertexBuffer) {
		XGL.glEnableVertexAttribArray(aPositionId);
		// 3 floats per vertex, 12 bytes stride
		XGL.glVertexAttribPointer(aPositionId, 3, GLES30.GL_FLOAT, false, 12, vertexBuffer);
	}

	@RequiresProgram
	public void setTexCoordinate(FloatBuffer textureCoords) {
		XGL.glEnableVertexAttribArray(aTexCoordinateId);
		// Each texture coordinate is 4 floats. A stride of 0 tells GL the array is tightly packed,
		// which here means 16 bytes per vertex.
		XGL.glVertexAttribPointer(aTexCoordinateId, 4, GLES30.GL_FLOAT, false, 0, textureCoords);
	}

	@RequiresProgram
	public void setSquareTexture(GLSquare _glSquare, GLTexture _glTexture) {
		// Each step sets state independently, so the order among the three calls does not matter
		// to the shader.
		setPosition(_glSquare.getVertex());
		setTexture(_glTexture.getTextureType(), _glTexture.getTextureId());
		setTexCoordinate(_glTexture.getTextureCoords());
	}

	/**
	 * The annotation has no retention or target, so Java's default class retention applies and it
	 * is not visible through reflection at runtime.
	 */
	public @interface RequiresProgram {
	}
}
