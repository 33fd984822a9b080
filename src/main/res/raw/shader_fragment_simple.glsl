precision mediump float;

uniform sampler2D t_texture_0;
varying vec2 v_texture_coord;

void main() {
    gl_FragColor = texture2D(t_texture_0, v_texture_coord);
}
