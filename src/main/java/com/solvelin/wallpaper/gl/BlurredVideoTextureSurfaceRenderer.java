/*
 * Draws video frames to the wallpaper surface in three passes per frame. Frames arrive through a
 * SurfaceTexture backed by an external OES texture. drawTexture first copies the external texture
 * into a 2D texture sized to the source video. It then redraws that texture through the small
 * shader program into a second texture of the same size. Finally it draws the result to the
 * surface with the big shader program, using the SurfaceTexture's transform. initGLComponents
 * creates the objects kept across frames, and deinitGLComponents releases them.
 */
package com.solvelin.wallpaper.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.view.SurfaceHolder;

import com.solvelin.wallpaper.gl.shapes.GLFramebuffer;
import com.solvelin.wallpaper.gl.shapes.GLSquare;
import com.solvelin.wallpaper.gl.shapes.GLTexture2D;
import com.solvelin.wallpaper.gl.shapes.GLTextureExternalOES;
import com.solvelin.wallpaper.xgl.XGL;
import com.solvelin.wallpaper.xgl.XGLH;
import com.zalvotec.debug.D;

import java.util.ArrayList;

public class BlurredVideoTextureSurfaceRenderer extends VideoTextureSurfaceRenderer {

	/**
	 * Created once in initGLComponents and reused for the screen pass of every frame, unlike the
	 * orig and small programs, which drawTexture builds anew each frame.
	 */
	protected BigShaderProgram screenShaderProgram;
	protected ArrayList<ResizeStep> resizeSteps = new ArrayList<ResizeStep>();
	/**
	 * sourceVideoWidth and sourceVideoHeight size both offscreen textures in drawTexture, and they
	 * stay 0 until setSourceVideoSize is called.
	 */
	int sourceVideoWidth, sourceVideoHeight, smallW = 9, smallH = 11;


	public BlurredVideoTextureSurfaceRenderer(Context _context, SurfaceHolder _surfaceHolder) {
		super(_context, _surfaceHolder);
		D.w("width=" + width + ", height=" + height);
	}

	/**
	 * Only stores the size. drawTexture reads it when it builds its textures, so a new size takes
	 * effect on the next frame.
	 */
	public void setSourceVideoSize(int sw, int sh) {
		sourceVideoWidth = sw;
		sourceVideoHeight = sh;
	}

	/**
	 * Registers this renderer to be notified each time the SurfaceTexture has a new frame for
	 * cameraGlTexture.
	 */
	protected void initGLComponents() {
		glSquare = new GLSquare();
		cameraGlTexture = new GLTextureExternalOES();
		surfaceTexture = cameraGlTexture.getSurfaceTexture();
		surfaceTexture.setOnFrameAvailableListener(this);

		screenShaderProgram = new BigShaderProgram();
	}


	@Override
	protected void drawTexture() {
		D.e("######################################################");
		D.e("######################################################");
		D.e("######################################################");
		D.e("######################################################");
		D.e("######################################################");

		XGLH.embark("draw orig");
		// Pass one draws the external texture through the orig program, which was given identity
		// transforms on link, into origGlTexture.
		OrigShaderProgram origShaderProgram = new OrigShaderProgram();
		origShaderProgram.use();

		origShaderProgram.setSquareTexture(glSquare, cameraGlTexture);

		GLTexture2D origGlTexture = new GLTexture2D(sourceVideoWidth, sourceVideoHeight, false, true);
		GLFramebuffer glFramebuffer = new GLFramebuffer();
		glFramebuffer.setTargetTexture(origGlTexture.getTextureId());
		glFramebuffer.bind();
		{
			// The viewport must match the target texture's size so the square covers exactly that
			// texture.
			XGL.glViewport(0, 0, origGlTexture.width, origGlTexture.height);
			glSquare.draw();
			origGlTexture.invalidate();
		}
		glFramebuffer.destroy();
		glFramebuffer.unbind();

		XGLH.finish("draw orig");

		XGLH.embark("draw small");

		SmallShaderProgram smallShaderProgram = new SmallShaderProgram();
		smallShaderProgram.use();

		// Pass two samples the texture filled by pass one, so it must run after that framebuffer
		// has been drawn.
		smallShaderProgram.setSquareTexture(glSquare, origGlTexture);

		GLTexture2D resizedGlTexture = new GLTexture2D(sourceVideoWidth, sourceVideoHeight, false, true);
		GLFramebuffer smallFramebuffer = new GLFramebuffer();
		smallFramebuffer.setTargetTexture(resizedGlTexture.getTextureId());
		smallFramebuffer.bind();
		{
			XGL.glViewport(0, 0, resizedGlTexture.width, resizedGlTexture.height);
			// Clearing to opaque blue first leaves blue in any texel the square does not cover.
			XGL.glClearColor(0f, 0f, 1f, 1f);
			XGL.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			glSquare.draw();
			resizedGlTexture.invalidate();
		}
		smallFramebuffer.destroy();
		smallFramebuffer.unbind();

		XGLH.finish("draw small");

		screenShaderProgram.use();

		// Pass three reads the resized texture. Its output goes to the surface, because
		// smallFramebuffer was unbound above.
		screenShaderProgram.setSquareTexture(glSquare, resizedGlTexture);

		XGLH.embark("draw screen");
		{
			screenShaderProgram.use();

			// The SurfaceTexture's matrix for its latest frame is read into uTexTransformMatrix
			// and passed through updateTexTransformMatrix before it is uploaded.
			surfaceTexture.getTransformMatrix(uTexTransformMatrix);
			updateTexTransformMatrix();

			screenShaderProgram.setTexTransform(uTexTransformMatrix);

			// The pre-transform is recomputed only while it is flagged as invalidated, not on
			// every frame.
			if(invalidatedPreTransformMatrix) updatePreTransformMatrix();

			// The viewport goes back to the surface size, because the offscreen passes left it at
			// the video size.
			XGL.glViewport(0, 0, width, height);
			XGL.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			glSquare.draw();
		}
		XGLH.finish("draw screen");

		// This frame's offscreen programs and textures are deleted once the screen pass is drawn.
		origShaderProgram.delete();
		smallShaderProgram.delete();
		origGlTexture.delete();
		resizedGlTexture.delete();

		D.e("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		D.e("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		D.e("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		D.e("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		D.e("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
	}


	@Override
	protected void updatePreTransformMatrix() {
		// Directs the inherited update to the screen program, the only program here that draws to
		// the surface.
		updatePreTransformMatrix(screenShaderProgram);
	}


	@Override
	protected void deinitGLComponents() {
		// Frees only the objects kept across frames; drawTexture deletes its per-frame programs
		// and textures itself.
		cameraGlTexture.delete();
		screenShaderProgram.delete();
		surfaceTexture.release();
		surfaceTexture.setOnFrameAvailableListener(null);
	}


	/* ========================================================================================== */

	class ResizeStep {
		/**
		 * Groups the framebuffer, program and target texture that one downscale pass needs.
		 */
		GLFramebuffer glFramebuffer;
		SmallShaderProgram resizerShaderProgram;
		GLTexture2D smallGlTexture;
	}
}
