/*
 * Draws the video stream to the surface after shrinking it through a chain of offscreen passes
 * built once in initGLComponents. Each ResizeStep halves both dimensions. It draws the previous
 * step's texture, or the external OES texture for the first step, through a small shader program
 * into its own framebuffer texture. The screen pass then draws the last texture in the chain with
 * the big shader program. The chain is sized from sourceVideoWidth and sourceVideoHeight, so
 * setSourceVideoSize must run before initGLComponents, and deinitGLComponents frees every step.
 */
package com.solvelin.wallpaper.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.view.SurfaceHolder;

import com.solvelin.wallpaper.gl.shapes.GLFramebuffer;
import com.solvelin.wallpaper.gl.shapes.GLSquare;
import com.solvelin.wallpaper.gl.shapes.GLTexture;
import com.solvelin.wallpaper.gl.shapes.GLTexture2D;
import com.solvelin.wallpaper.gl.shapes.GLTextureExternalOES;
import com.solvelin.wallpaper.xgl.XGL;
import com.zalvotec.debug.D;

import java.util.ArrayList;

public class BlurredVideoTextureSurfaceRenderer_TODEL_steps extends VideoTextureSurfaceRenderer {

	protected BigShaderProgram screenShaderProgram;
	protected ArrayList<ResizeStep> resizeSteps = new ArrayList<ResizeStep>();
	int sourceVideoWidth, sourceVideoHeight, smallW = 9, smallH = 11;


	public BlurredVideoTextureSurfaceRenderer_TODEL_steps(Context _context, SurfaceHolder _surfaceHolder) {
		super(_context, _surfaceHolder);
		D.w("width=" + width + ", height=" + height);
	}

	public void setSourceVideoSize(int sw, int sh) {
		sourceVideoWidth = sw;
		sourceVideoHeight = sh;
	}

	protected void initGLComponents() {
		glSquare = new GLSquare();
		cameraGlTexture = new GLTextureExternalOES();
		surfaceTexture = cameraGlTexture.getSurfaceTexture();
		surfaceTexture.setOnFrameAvailableListener(this);

		// halve the texture until it has at most 16x16 pixels
		GLTexture lastGLTexture = cameraGlTexture;
		// While the size is still 0x0, the product is 0 and no step is built, so the screen
		// program samples the external texture directly.
		int resizedWidth = sourceVideoWidth, resizedHeight = sourceVideoHeight;
		resizeSteps.clear();
		// Example: 1920x1080 goes to 960x540, 480x270, 240x135, 120x67, 60x33, 30x16 and then
		// 15x8. Since 15x8 is only 120 pixels, the loop ends after seven steps.
		while(resizedWidth * resizedHeight > 16 * 16) {
			resizedWidth /= 2;
			resizedHeight /= 2;
			D.w("resized size: " + resizedWidth + "x" + resizedHeight);

			ResizeStep resizeStep = new ResizeStep();
			resizeStep.resizerShaderProgram = new SmallShaderProgram();
			resizeStep.resizerShaderProgram.setSquareTexture(glSquare, lastGLTexture);
			resizeStep.smallGlTexture = new GLTexture2D(resizedWidth, resizedHeight, true, false);
			resizeStep.glFramebuffer = new GLFramebuffer();
			resizeStep.glFramebuffer.setTargetTexture(resizeStep.smallGlTexture.getTextureId());
			resizeSteps.add(resizeStep);

			// The next step samples this step's output, so each step's source is the texture made
			// just before it.
			lastGLTexture = resizeStep.smallGlTexture;
		}

		screenShaderProgram = new BigShaderProgram();
		// The screen program is bound to whatever texture the chain ended with.
		screenShaderProgram.setSquareTexture(glSquare, lastGLTexture);
	}


	@Override
	protected void drawTexture() {
		// Steps run in creation order each frame, because each one reads the texture the previous
		// step has just written.
		for(ResizeStep resizeStep : resizeSteps) {
			resizeStep.glFramebuffer.bind();
			{
				resizeStep.resizerShaderProgram.use();
				// The viewport matches this step's smaller texture so the whole source lands
				// inside it.
				XGL.glViewport(0, 0, resizeStep.smallGlTexture.width, resizeStep.smallGlTexture.height);
				glSquare.draw();
			}
			resizeStep.glFramebuffer.unbind();
		}

		{
			screenShaderProgram.use();

			surfaceTexture.getTransformMatrix(uTexTransformMatrix);
			updateTexTransformMatrix();

			screenShaderProgram.setTexTransform(uTexTransformMatrix);

			if(invalidatedPreTransformMatrix) updatePreTransformMatrix();

			// Resets the viewport to the surface size after the resize steps shrank it.
			XGL.glViewport(0, 0, width, height);
			XGL.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			glSquare.draw();
		}
	}


	@Override
	protected void updatePreTransformMatrix() {
		updatePreTransformMatrix(screenShaderProgram);
	}


	@Override
	protected void deinitGLComponents() {
		// Each step's framebuffer, texture and program are released before the shared external
		// texture and screen program.
		for(ResizeStep resizeStep : resizeSteps) {
			resizeStep.glFramebuffer.destroy();
			resizeStep.smallGlTexture.delete();
			resizeStep.resizerShaderProgram.delete();
		}
		cameraGlTexture.delete();
		screenShaderProgram.delete();
		surfaceTexture.release();
		surfaceTexture.setOnFrameAvailableListener(null);
	}


	/* ========================================================================================== */

	class ResizeStep {
		GLFramebuffer glFramebuffer;
		SmallShaderProgram resizerShaderProgram;
		GLTexture2D smallGlTexture;
	}
}
