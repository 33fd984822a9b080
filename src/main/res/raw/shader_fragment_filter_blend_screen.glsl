precision mediump float;

uniform sampler2D t_texture_0;
uniform sampler2D t_texture_1;
varying vec2 v_texture_coord;

void main() {
    vec4 a = texture2D(t_texture_0, v_texture_coord);
    vec4 b = texture2D(t_texture_1, v_texture_coord);
    gl_FragColor = vec4(1.0 - (1.0 - a.rgb) * (1.0 - b.rgb), 1.0);
}
