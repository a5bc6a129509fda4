/*
 * Renders video frames from an external OES SurfaceTexture onto a full-screen square through an
 * effects shader. onFrameAvailable sets a flag from the producer side. draw() then latches the
 * frame with updateTexImage, and drawTexture builds the texture matrix from the SurfaceTexture
 * transform plus zoom and sensor tilt. drawTexture also rebuilds the position transform and
 * viewport when dirty flags ask for it, then draws. The size, video size and offset setters only
 * record values and raise those volatile flags, which the render thread clears. initGLComponents
 * must run before draw, since it creates the program, square, texture and surfaceTexture.
 */
package com.solvelin.wallpaper.gl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.SensorManager;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.view.SurfaceHolder;

import com.solvelin.wallpaper.gl.shapes.GLSquare;
import com.solvelin.wallpaper.gl.shapes.GLTextureExternalOES;
import com.solvelin.wallpaper.utils.AndroidHelper;
import com.solvelin.wallpaper.xgl.XGL;
import com.zalvotec.debug.D;

import java.util.Calendar;
import java.util.Locale;

public class VideoTextureSurfaceRenderer extends TextureSurfaceRenderer implements SurfaceTexture.OnFrameAvailableListener {

	/**
	 * Fractions from 0 to 1 that choose which part of the overflowing video stays visible in
	 * updatePreTransformMatrix. The default of 0.5 keeps the middle.
	 */
	protected float xOffset = 0.5f, yOffset = 0.5f;
	protected volatile boolean invalidatedViewport = false, invalidatedPreTransformMatrix = true;
	protected float[] uTexTransformMatrix = new float[16];
	protected float[] uPosTransformMatrix = new float[16];
	protected volatile SurfaceTexture surfaceTexture;
	protected GLSquare glSquare;
	protected GLTextureExternalOES cameraGlTexture;
	protected EffectsShaderProgram effectsShaderProgram;
	protected EffectsShaderProgram.EffectsParams effectsParams;
	protected int videoWidth, videoHeight;
	/**
	 * Key times as fractions of a day, ascending. Ys, Us, Vs and Ws hold one colour delta per key,
	 * in the same order and of the same length, and interp wraps from the last key back to the
	 * first.
	 */
	protected float[] Ts = {0, 0.25f, 0.33f, 0.5f, 0.75f, 0.83f};

	protected float[] Ys = {-0.6f, -0.6f, -0.25f, 0f, 0.06f, -0.6f};
	protected float[] Us = { 0,  0,  -0.05f,   0,  0, 0};
	protected float[] Vs = { 0, -0,  0.01f,   0,  0.08f,  0};
	protected float[] Ws = {0.1f, 0.15f, 0.1f, 0,-0.2f, 0.15f};
	int frameId = 0;
	/**
	 * Exponential smoothing weights. 0.9 keeps 90% of the old value, so the current orientation
	 * follows quickly. 0.98 makes the reference orientation drift slowly, so their difference
	 * reflects recent movement.
	 */
	double gestureSmooth = 0.9;
	double gestureSmoothInv = 1 - gestureSmooth;
	double positionSmooth = 0.98;
	double positionSmoothInv = 1 - positionSmooth;
	boolean firstSensorData = true;
	private volatile boolean frameAvailable = false;

	public VideoTextureSurfaceRenderer(Context context, SurfaceHolder surfaceHolder) {
		this(context, surfaceHolder, surfaceHolder.getSurfaceFrame().width(), surfaceHolder.getSurfaceFrame().height());
	}

	public VideoTextureSurfaceRenderer(Context context, Object object, int width, int height) {
		super(context, object, width, height);
	}

	public static EffectsShaderProgram.EffectsParams getEffectsParams(SharedPreferences sp) {
		EffectsShaderProgram.EffectsParams p = new EffectsShaderProgram.EffectsParams();
		// presets
		p.presetNum = AndroidHelper.parseInt(sp.getString("effects_preset", "0"), 0);

		// yuv
		p.brightness = _rangeMap(AndroidHelper.roundNear(sp.getInt("effects_brightness", 100), 100f, 2f), 0, 200,-0.5f, 0.5f);
		// _rangeMap is linear: a value of 150 arriving there gives -0.3 + 150 * 0.6 / 200 = 0.15.
		p.contrast = _rangeMap(AndroidHelper.roundNear(sp.getInt("effects_contrast", 100), 100f, 2f), 0, 200, -0.3f, 0.3f);
		// Uses the parabola through (0,0), (100,1) and (200,5), whose coefficients are a =
		// 0.00015, b = -0.005 and c = 0. A value of 50 maps to 0.375 - 0.25 = 0.125.
		p.saturation = _rangeMap(AndroidHelper.roundNear(sp.getInt("effects_saturation", 100), 100f, 2f), 0, 100, 200, 0.0f, 1f, 5f);
		p.timeofday = sp.getBoolean("effects_timeofday", false);

		return p;
	}

	/**
	 * Maps a1 to b1 and a2 to b2 without clamping. If a1 equals a2, float division yields infinity
	 * or NaN.
	 */
	protected static float _rangeMap(float s, float a1, float a2, float b1, float b2) {
		return b1 + (s - a1) * (b2 - b1) / (a2 - a1);
	}

	/**
	 * Fits y = a*x*x + b*x + c through three points, which needs three distinct x values;
	 * otherwise a denominator is zero.
	 */
	protected static float _rangeMap(float x, float x1, float x2, float x3, float y1, float y2, float y3) {
		// calculate parabola coefficients
		float a = ((y2 - y1) * (x1 - x3) + (y3 - y1) * (x2 - x1)) / ((x1 - x3) * ( x2*x2 - x1*x1) + (x2 - x1)*(x3*x3-x1*x1)) ;
		float b = (y2 - y1 - (x2*x2 -x1*x1) * a ) / (x2 - x1);
		float c = y1 - a * x1*x1 - b* x1;

		float v = a*x*x + b*x + c;
		// round to 3 decimal places
		return Math.round(v * 1000) / 1000f;
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		// Shares the monitor with the updateTexImage block in draw().
		synchronized (this) {
			frameAvailable = true;
		}
	}

	public void setSize(int width, int height) {
		if (width != this.width || height != this.height) {
			this.width = width;
			this.height = height;
			invalidatedViewport = true;
			invalidatedPreTransformMatrix = true;
		}
	}

	public void setVideoSize(int videoWidth, int videoHeight) {
		if (videoWidth <= 0 || videoHeight <= 0) {
			throw new IllegalArgumentException("Invalid video size: " + videoWidth + "x" + videoHeight);
		}
		if (videoWidth != this.videoWidth || videoHeight != this.videoHeight) {
			this.videoWidth = videoWidth;
			this.videoHeight = videoHeight;
			D.w("videoWidth=" + this.videoWidth);
			D.w("videoHeight=" + this.videoHeight);
			invalidatedViewport = true;
		}
	}

	public void setOffset(float xOffset, float yOffset) {
		if (xOffset != this.xOffset || yOffset != this.yOffset) {
			this.xOffset = xOffset;
			this.yOffset = yOffset;
			invalidatedPreTransformMatrix = true;
		}
	}

	/**
	 * Polls every millisecond until initGLComponents assigns surfaceTexture on the GL side. If
	 * interrupted it returns the current value, which may be null.
	 */
	public SurfaceTexture getSurfaceTexture() {
		try {
			while (surfaceTexture == null)
				Thread.sleep(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return surfaceTexture;
	}

	protected void _logMatrix (String sx, float[]m) {
		D.printCallers(2);
		// m is column-major, so m[y], m[y+4], m[y+8] and m[y+12] make up row y.
		for (int y = 0; y < 4; y++)
			D.w(String.format(Locale.ENGLISH,"%"+sx.length()+"s %s%7.3f,%8.3f,%8.3f,%8.3f%s", y==0?sx:"", y==0?"[":" ", m[y], m[y+4], m[y+8], m[y+12], y<3?",":"]"));
	}

	double getGestureAvg (double oldA, double newA) {
		return oldA * gestureSmooth + newA * gestureSmoothInv;
	}
	double getPositionAvg (double oldA, double newA) {
		return oldA * positionSmooth + newA * positionSmoothInv;
	}

	double azimuth, pitch, roll;
	double origAzimuth, origPitch, origRoll;
	/**
	 * Appends zoom and tilt to the matrix drawTexture has just loaded. The zoom centre is (0.5,
	 * 0). It leaves the matrix unchanged while effects params or sensor data are missing.
	 */
	protected void updateTexTransformMatrix() {
		if (effectsParams == null)
			return;
		double mmul = effectsParams.adjustZoom ? 2.5 : 1;
		double myZoomX = effectsParams.zoomX * mmul;
		double myZoomY = effectsParams.zoomY * mmul;
		float zcx=0.5f, zcy=0.0f;

		// The first valid reading seeds both the current and the reference angles. After that, the
		// current angles use the fast average and the references use the slow one.
		if (effectsParams.useSensors) {
			if (effectsParams.mGravity == null || effectsParams.mGeomagnetic == null)
				return;
			float R[] = new float[16];
			float I[] = new float[16];
			boolean success = SensorManager.getRotationMatrix(R, I, effectsParams.mGravity, effectsParams.mGeomagnetic);
			if (success) {
				float orientation[] = new float[3];
				SensorManager.getOrientation(R, orientation);

				if (firstSensorData) {
					firstSensorData = false;
					azimuth = orientation[0];
					pitch = orientation[1];
					roll = orientation[2];
					origAzimuth = azimuth;
					origPitch = pitch;
					origRoll = roll;
				} else {
					azimuth = getGestureAvg(azimuth, orientation[0]);
					pitch = getGestureAvg(pitch, orientation[1]);
					roll = getGestureAvg(roll, orientation[2]);
					origAzimuth = getPositionAvg(origAzimuth, orientation[0]);
					origPitch = getPositionAvg(origPitch, orientation[1]);
					origRoll = getPositionAvg(origRoll, orientation[2]);
				}

				double dx = azimuth - origAzimuth;
				double dy = pitch - origPitch;
				double dz = roll - origRoll;

				if (dz != 0) {
					double sinx = Math.sin(dz);
					double siny = Math.sin(dy);
					double cosx = Math.cos(dz);
					double cosy = Math.cos(dy);
					double a = Math.abs(cosx);
					double b = Math.abs(cosy);
					// calculate maximum zoom
					double max_zx = 1 / a;
					double max_zy = 1 / b;
					double offset_x = sinx * myZoomX *2;
					// The y offset is scaled by the screen aspect ratio width/height.
					double offset_y = siny * myZoomY * 2 * width / height;
					if (myZoomX != 1 || myZoomY != 1)
						zoomMatrix(uTexTransformMatrix, (float) (myZoomX * max_zx), (float) (myZoomY * max_zy), zcx, zcy);

					Matrix.translateM(uTexTransformMatrix, 0, (float) offset_x, (float) offset_y, 0);
				}

			}
		}
		else {
			if (myZoomX != 1 || myZoomY != 1)
				zoomMatrix(uTexTransformMatrix, (float)myZoomX, (float)myZoomY, zcx, zcy);
		}
	}

	protected void drawTexture() {
		updateEffectsParams();
		// Overwrites the matrix every frame, so the zoom and translate below are applied fresh
		// rather than accumulating.
		surfaceTexture.getTransformMatrix(uTexTransformMatrix);
		updateTexTransformMatrix();
		effectsShaderProgram.setTexTransform(uTexTransformMatrix);

		if (invalidatedPreTransformMatrix)
			updatePreTransformMatrix();
		if (invalidatedViewport)
			updateGLViewport();

		XGL.glClear(GLES30.GL_COLOR_BUFFER_BIT);
		glSquare.draw();
	}

	@Override
	protected boolean draw() {
		if (!frameAvailable)
			return false;
		// Shares the monitor with onFrameAvailable.
		synchronized (this) {
			surfaceTexture.updateTexImage();
		}
		drawTexture();
		frameId++;
		return true;
	}

	/**
	 * These are texture coordinates, so scaling by 1/z samples a smaller area and magnifies it.
	 * With z = 2 and centre 0.5, s maps to 0.5 + (s - 0.5) / 2, so 0 becomes 0.25 and 1 becomes
	 * 0.75.
	 */
	protected void zoomMatrix(float[] m, float zx, float zy, float zcx, float zcy) {
		Matrix.translateM(m, 0, zcx, zcy, 0);
		Matrix.scaleM(m, 0, 1 / zx, 1 / zy, 1);
		Matrix.translateM(m, 0, -zcx, -zcy, 0);
	}

	protected void rotateMatrix(float[] m, float a, float rcx, float rcy) {
		Matrix.translateM(m, 0, rcx, rcy, 0);
		Matrix.rotateM(m, 0, a, 0f, 0f, 1f);
		Matrix.translateM(m, 0, -rcx, -rcy, 0);
	}

	protected void updatePreTransformMatrix() {
		updatePreTransformMatrix(effectsShaderProgram);
	}

	protected void updatePreTransformMatrix(TextureShaderProgram shaderProgram) {

		// Clears the flag up front so later setters can raise it again.
		invalidatedPreTransformMatrix = false;
		if (width > 0 && height > 0 && videoWidth > 0 && videoHeight > 0) {
			// Distortion for fit the size video
			float vr_w = width / (float) videoWidth, vr_h = height / (float) videoHeight, vr = Math.max(vr_w, vr_h);
			// Gives a cover fit. For a 1080x1920 screen and 1920x1080 video: vr_w = 0.5625, vr_h =
			// 1.778, vr = 1.778, e_w = 4.32 and e_h = 0. With xOffset 0.5 the quad spans about
			// -3.16 to 3.16 in x, so the sides are cropped.
			float e_w = 2 * (vr / vr_w - 1), e_h = 2 * (vr / vr_h - 1);

			float left = -1 - xOffset * e_w;
			float top = -1 - yOffset * e_h;
			float right = 1 + (1 - xOffset) * e_w;
			float bottom = 1 + (1 - yOffset) * e_h;

			Matrix.orthoM(uPosTransformMatrix, 0, left, right, top, bottom, -1, 1);
			// The inverse of the ortho box maps the unit quad onto that enlarged box.
			Matrix.invertM(uPosTransformMatrix, 0, uPosTransformMatrix, 0);
		}
		else
			Matrix.setIdentityM(uPosTransformMatrix, 0);

		shaderProgram.setPosTransform(uPosTransformMatrix);
	}

	public void setEffectsParams(SharedPreferences sp) {
		setEffectsParams(getEffectsParams(sp));
	}

	public void setEffectsParams(EffectsShaderProgram.EffectsParams p) {
		this.effectsParams = p;
	}

	/**
	 * Pushes any set params to the shader and marks both the transform and viewport as dirty. The
	 * time-of-day uniform is written whenever params exist and timeofday is on.
	 */
	protected void updateEffectsParams() {
		boolean paramsUpdated = effectsParams != null;
		if (effectsParams != null) {
			effectsShaderProgram.setEffectsParams(effectsParams);
			invalidatedPreTransformMatrix = true;
			invalidatedViewport = true;
		}
		if (paramsUpdated && effectsParams.timeofday && (paramsUpdated || (frameId % (30 * 60) == 0))) {
			Calendar c = Calendar.getInstance();
			// This is the time as a fraction of the day. For 18:00, a = 0.75, and interp returns
			// the exact key values, for example Ys[4] = 0.06.
			float a = (c.get(Calendar.HOUR_OF_DAY) * 60 * 60 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND)) / (24f * 60 * 60);

			XGL.glUniform4f(effectsShaderProgram.uEffectsTimeOfDayYuvDelta, interp(Ts, Ys, a), interp(Ts, Us, a), interp(Ts, Vs, a), interp(Ts, Ws, a));
		}
	}

	/**
	 * Linear interpolation over a cyclic series. A t below the first key is shifted by +1. The
	 * last segment runs from the last key to the first key + 1 and blends the last value with the
	 * first. For t = 0.9 on Ws, 0.15 blends toward 0.1 by 0.07/0.17, giving about 0.129. Any t
	 * beyond ts[0] + 1 throws.
	 */
	public float interp(float ts[], float ys[], float t) {
		if (t < ts[0])
			t += 1;
		int l = ts.length;

		for (int i = 0; i < l; i++) {
			float tn = i + 1 < l ? ts[i + 1] : ts[0] + 1;
			if (t <= tn) {
				return mix(ys[i], ys[(i + 1) % l], (t - ts[i]) / (tn - ts[i]));
			}
		}

		throw new RuntimeException("Invalid time series at " + t);
	}

	protected float mix(float x, float y, float a) {
		return x + a * (y - x);
	}

	protected void updateGLViewport() {
		invalidatedViewport = false;
		XGL.glViewport(0, 0, width, height);
		effectsShaderProgram.setScreenSize(width, height);
	}

	@Override
	protected void initGLComponents() {
		D.w();
		// Create the shader programs
		effectsShaderProgram = new EffectsShaderProgram();
		// Create the object square
		glSquare = new GLSquare();
		// Create the OES video texture
		cameraGlTexture = new GLTextureExternalOES();
		// Get the surface texture used to update the video
		surfaceTexture = cameraGlTexture.getSurfaceTexture();

		surfaceTexture.setOnFrameAvailableListener(this);

		// Set the effects shader program
		effectsShaderProgram.use();
		// Set the square and texture
		effectsShaderProgram.setSquareTexture(glSquare, cameraGlTexture);
	}

	@Override
	protected void deinitGLComponents() {
		// Each member is null-checked so this also works when init never completed.
		if (cameraGlTexture != null)
			cameraGlTexture.delete();
		if (effectsShaderProgram != null)
			effectsShaderProgram.delete();
		if (surfaceTexture != null) {
			surfaceTexture.release();
			surfaceTexture.setOnFrameAvailableListener(null);
		}
	}
}
