precision mediump float;

uniform sampler2D t_texture_0;
uniform sampler2D t_texture_1;
varying vec2 v_texture_coord;

void main() {
    vec4 a = texture2D(t_texture_0, v_texture_coord);
    vec4 b = texture2D(t_texture_1, v_texture_coord);
    // the colour is multiplied by the vintage texture
    gl_FragColor = vec4(mix(a.rgb, a.rgb * b.rgb * 1.2, 0.7), 1.0);
}
