package com.solvelin.wallpaper.gl.shapes;

import com.solvelin.wallpaper.gl.GLHelper;
import com.solvelin.wallpaper.xgl.XGL;
import com.solvelin.wallpaper.xgl.XGLH;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A generated GL texture of the given type, with texture coordinates (s, t, 0, 1) for the four
 * GLSquare vertices in their order: top-left, bottom-left, bottom-right, top-right.
 */
public class GLTexture {

	private static final float[] TEXTURE_COORDS = {
		0, 1, 0, 1,
		0, 0, 0, 1,
		1, 0, 0, 1,
		1, 1, 0, 1};

	protected final int textureType;
	protected final int textureId;
	protected final FloatBuffer textureCoords;

	public GLTexture(int textureType) {
		this.textureType = textureType;
		textureId = XGLH.genTexture();

		textureCoords = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * GLHelper.SIZEOF_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
		textureCoords.put(TEXTURE_COORDS).position(0);
	}

	public int getTextureType() { return textureType; }

	public int getTextureId() { return textureId; }

	public FloatBuffer getTextureCoords() { return textureCoords; }

	public void delete() {
		XGL.glDeleteTextures(1, new int[] {textureId}, 0);
	}
}
