/*
 * Wraps one GL framebuffer object that is created on construction, given a 2D texture as its
 * colour attachment, bound around drawing and finally deleted. setTargetTexture leaves framebuffer
 * 0 bound, so callers bind() before drawing into the texture and unbind() afterwards.
 */
package com.solvelin.wallpaper.gl.shapes;

import static android.opengl.GLES20.GL_COLOR_ATTACHMENT0;
import static android.opengl.GLES20.GL_FRAMEBUFFER;
import static android.opengl.GLES20.GL_TEXTURE_2D;

import com.solvelin.wallpaper.xgl.XGL;
import com.solvelin.wallpaper.xgl.XGLH;

public class GLFramebuffer {

	int		framebufferId;
  
	public GLFramebuffer() {
		int[] ids = new int[1];
		XGL.glGenFramebuffers(1, ids, 0);
		framebufferId = ids[0];
	}

	public void setTargetTexture(int textureId) {
		XGLH.embark("setTargetTexture");

		XGL.glBindFramebuffer(GL_FRAMEBUFFER, framebufferId);
		XGL.glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureId, 0);
		XGL.glBindFramebuffer(GL_FRAMEBUFFER, 0);
		XGLH.finish("setTargetTexture");
	}

	public void bind() {
		XGL.glBindFramebuffer(GL_FRAMEBUFFER, framebufferId);
	}

	public void unbind() {
		XGL.glBindFramebuffer(GL_FRAMEBUFFER, 0);
	}

	/**
	 * Detaches the texture before deleting the framebuffer. The texture object itself is not
	 * deleted here and stays with whoever created it.
	 */
	public void destroy() {
		bind();
		XGL.glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, 0, 0);
		XGL.glDeleteFramebuffers(1, new int[] { framebufferId }, 0);
		unbind();
	}
}
