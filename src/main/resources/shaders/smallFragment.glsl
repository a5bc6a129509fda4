precision mediump float;

uniform sampler2D uTexture;
varying vec2 vTexCoordinate;

// 3x3 box blur; the taps are STEP apart in texture coordinates
const float STEP = 0.02;

void main() {
	vec4 sum = vec4(0.0);
	for(int x = -1; x <= 1; x++)
		for(int y = -1; y <= 1; y++)
			sum += texture2D(uTexture, vTexCoordinate + vec2(float(x), float(y)) * STEP);
	gl_FragColor = sum / 9.0;
}
