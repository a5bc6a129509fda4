/*
 * Builds a shader program whose fragment source is prefixed with #define lines derived from an
 * EffectsParams, so effects left at their defaults are compiled out. The constructor compiles with
 * the defaults. setEffectsParams recompiles the fragment shader, relinks, and uploads the preset,
 * brightness, contrast and saturation uniforms. onProgramLinked looks up those uniform locations
 * again after every link. EffectsParams holds the settings, with DEFAULTS as the reference for
 * which effects are switched on.
 */
package com.solvelin.wallpaper.gl;

import com.solvelin.wallpaper.xgl.XGL;

public class EffectsShaderProgram extends TextureShaderProgram {

	public int uScreenSizeId;
	protected int uEffectsPresetNum, uEffectsBrightness, uEffectsContrastMult, uEffectsSaturation, uEffectsTimeOfDayYuvDelta;


	public EffectsShaderProgram() {
		super(loadShaderSource("shaders/effectsVertex.glsl"), loadFragmentShaderSource(null));
	}


	/**
	 * A null argument means defaults. The preset number is always defined, and each other effect
	 * gets an _ON define only when its value differs exactly from DEFAULTS. For example, contrast
	 * 0.3 adds EFFECTS_CONTRAST_ON, while brightness 0 adds nothing.
	 */
	protected static String loadFragmentShaderSource(EffectsParams effectsParams) {
		if(effectsParams == null) effectsParams = EffectsParams.DEFAULTS;

		StringBuffer defines = new StringBuffer();
		defines.append("#define EFFECTS_PRESET_NUM " + effectsParams.presetNum + "\n");
		if(effectsParams.brightness != EffectsParams.DEFAULTS.brightness) defines.append("#define EFFECTS_BRIGHTNESS_ON\n");
		if(effectsParams.contrast != EffectsParams.DEFAULTS.contrast) defines.append("#define EFFECTS_CONTRAST_ON\n");
		if(effectsParams.saturation != EffectsParams.DEFAULTS.saturation) defines.append("#define EFFECTS_SATURATION_ON\n");
		if(effectsParams.timeofday != EffectsParams.DEFAULTS.timeofday) defines.append("#define EFFECTS_TIMEOFDAY_ON\n");
		if(effectsParams.blur != EffectsParams.DEFAULTS.blur) defines.append("#define EFFECTS_BLUR_ON\n");

		return defines.toString() + loadShaderSource("shaders/effectsFragment.glsl");
	}


	@Override
	protected void onProgramLinked() {
		super.onProgramLinked();

		// Locations are re-read after every link because relinking can move them. A uniform
		// compiled out of the shader gets -1, and GL ignores uploads to -1.
		uScreenSizeId = XGL.glGetUniformLocation(shaderProgramId, "uScreenSize");

		uEffectsPresetNum = XGL.glGetUniformLocation(shaderProgramId, "uEffectsPresetNum");
		uEffectsBrightness = XGL.glGetUniformLocation(shaderProgramId, "uEffectsBrightness");
		uEffectsContrastMult = XGL.glGetUniformLocation(shaderProgramId, "uEffectsContrastMult");
		uEffectsSaturation = XGL.glGetUniformLocation(shaderProgramId, "uEffectsSaturation");
		uEffectsTimeOfDayYuvDelta = XGL.glGetUniformLocation(shaderProgramId, "uEffectsTimeOfDayYuvDelta");
	}


	public void setScreenSize(int screenWidth, int screenHeight) {
		XGL.glUniform2f(uScreenSizeId, screenWidth, screenHeight);
	}


	public void setEffectsParams(EffectsParams effectsParams) {
		// Gives new source to the same fragment shader object and relinks. Relinking runs
		// onProgramLinked, which refreshes the locations used below, and a compile or link failure
		// throws RuntimeException.
		_compileShaderSource(fragmentShaderId, loadFragmentShaderSource(effectsParams));
		_linkProgram();

		// These uploads go to whichever program is current, so this program must be in use when
		// the method is called.
		XGL.glUniform1i(uEffectsPresetNum, effectsParams.presetNum);
		XGL.glUniform1f(uEffectsBrightness, effectsParams.brightness);
		// Positive contrast c maps to 1/(1-c), so 0.5 gives 2 and values near 1 grow large. Zero
		// or negative c maps to c+1, so -0.5 gives 0.5 and 0 gives 1.
		XGL.glUniform1f(uEffectsContrastMult, effectsParams.contrast > 0 ? 1f / (1 - effectsParams.contrast) : effectsParams.contrast + 1);
		XGL.glUniform1f(uEffectsSaturation, effectsParams.saturation);
	}


	/* ========================================================================================== */

	public static class EffectsParams {

		/**
		 * Holds the default-constructed values, which are compared field by field to decide which
		 * effect defines are emitted.
		 */
		public static final EffectsParams DEFAULTS = new EffectsParams();

		public int presetNum = 0;
		public float brightness = 0.0f;
		public float contrast = 0.0f;
		public float saturation = 1.0f;

		public boolean timeofday = false; // TIME OF DAY
		public boolean useSensors = false;
		public float[] mGravity;
		public float[] mGeomagnetic;

		public boolean blur = false;

		public boolean adjustZoom = false;
		public float zoomX = 1, zoomY = 1;

		@Override
		public String toString() {
			return "{EffectsParams presetNum=" + presetNum + ", brightness=" + brightness + ", contrast=" + contrast + ", saturation=" + saturation + ", timeofday=" + timeofday + "}";
		}

		/**
		 * True when preset, brightness, contrast, saturation and timeofday all equal DEFAULTS;
		 * blur, the sensor fields and the zoom fields are not compared.
		 */
		public boolean isIdentity() {
			return (presetNum == DEFAULTS.presetNum &&
					brightness == DEFAULTS.brightness &&
					contrast == DEFAULTS.contrast &&
					saturation == DEFAULTS.saturation &&
					timeofday == DEFAULTS.timeofday);
		}
	}
}
