#extension GL_OES_EGL_image_external : require
// EffectsShaderProgram prepends: EFFECTS_PRESET_NUM n and, for each effect not at its default,
// EFFECTS_BRIGHTNESS_ON, EFFECTS_CONTRAST_ON, EFFECTS_SATURATION_ON, EFFECTS_TIMEOFDAY_ON and
// EFFECTS_BLUR_ON. Presets: 0 none, 1 sepia, 2 grayscale, 3 negative.
precision mediump float;

uniform samplerExternalOES uTexture;
uniform vec2 uScreenSize;
uniform int uEffectsPresetNum;
uniform float uEffectsBrightness, uEffectsContrastMult, uEffectsSaturation;
// Y, U and V deltas, and W, a contrast delta
uniform vec4 uEffectsTimeOfDayYuvDelta;
varying vec2 vTexCoordinate;

const mat3 RGB2YUV = mat3(0.299, -0.147, 0.615, 0.587, -0.289, -0.515, 0.114, 0.436, -0.100);
const mat3 YUV2RGB = mat3(1.0, 1.0, 1.0, 0.0, -0.395, 2.032, 1.140, -0.581, 0.0);

void main() {
#ifdef EFFECTS_BLUR_ON
	vec2 d = 3.0 / uScreenSize;
	vec4 color = 0.25 * (texture2D(uTexture, vTexCoordinate + d) + texture2D(uTexture, vTexCoordinate - d)
		+ texture2D(uTexture, vTexCoordinate + vec2(d.x, -d.y)) + texture2D(uTexture, vTexCoordinate + vec2(-d.x, d.y)));
#else
	vec4 color = texture2D(uTexture, vTexCoordinate);
#endif
	vec3 rgb = color.rgb;
#if EFFECTS_PRESET_NUM != 0
	if(uEffectsPresetNum == 1)
		rgb = vec3(dot(rgb, vec3(0.393, 0.769, 0.189)), dot(rgb, vec3(0.349, 0.686, 0.168)), dot(rgb, vec3(0.272, 0.534, 0.131)));
	else if(uEffectsPresetNum == 2)
		rgb = vec3(dot(rgb, vec3(0.299, 0.587, 0.114)));
	else if(uEffectsPresetNum == 3)
		rgb = 1.0 - rgb;
#endif
	vec3 yuv = RGB2YUV * rgb;
#ifdef EFFECTS_BRIGHTNESS_ON
	yuv.x += uEffectsBrightness;
#endif
#ifdef EFFECTS_CONTRAST_ON
	yuv.x = (yuv.x - 0.5) * uEffectsContrastMult + 0.5;
#endif
#ifdef EFFECTS_SATURATION_ON
	yuv.yz *= uEffectsSaturation;
#endif
#ifdef EFFECTS_TIMEOFDAY_ON
	yuv += uEffectsTimeOfDayYuvDelta.xyz;
	yuv.x = (yuv.x - 0.5) * (1.0 + uEffectsTimeOfDayYuvDelta.w) + 0.5;
#endif
	gl_FragColor = vec4(clamp(YUV2RGB * yuv, 0.0, 1.0), color.a);
}
