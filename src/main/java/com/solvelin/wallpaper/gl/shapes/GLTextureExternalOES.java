package com.solvelin.wallpaper.gl.shapes;

import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;

import android.graphics.SurfaceTexture;

import com.solvelin.wallpaper.gl.GLHelper;
import com.solvelin.wallpaper.xgl.XGL;

/**
 * An external OES texture and the SurfaceTexture that a camera or a video player writes its frames
 * into; the frames reach the texture on SurfaceTexture.updateTexImage.
 */
public class GLTextureExternalOES extends GLTexture {

	protected final SurfaceTexture surfaceTexture;

	public GLTextureExternalOES() {
		super(GLHelper.GL_TEXTURE_EXTERNAL_OES);

		XGL.glBindTexture(textureType, textureId);
		XGL.glTexParameteri(textureType, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
		XGL.glTexParameteri(textureType, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
		XGL.glBindTexture(textureType, 0);

		surfaceTexture = new SurfaceTexture(textureId);
	}

	public SurfaceTexture getSurfaceTexture() { return surfaceTexture; }
}
