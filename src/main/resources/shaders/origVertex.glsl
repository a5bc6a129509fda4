attribute vec4 aPosition;
attribute vec4 aTexCoordinate;
uniform mat4 uPosTransform;
uniform mat4 uTexTransform;
varying vec2 vTexCoordinate;

void main() {
	// aPosition gets 3 floats per vertex, so w is 1
	gl_Position = uPosTransform * aPosition;
	vTexCoordinate = (uTexTransform * aTexCoordinate).xy;
}
