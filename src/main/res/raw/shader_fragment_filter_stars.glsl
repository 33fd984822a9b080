precision mediump float;

uniform sampler2D t_texture_0;
uniform sampler2D t_texture_1;
varying vec2 v_texture_coord;
uniform float u_alpha;

void main() {
    vec4 a = texture2D(t_texture_0, v_texture_coord);
    vec4 b = texture2D(t_texture_1, v_texture_coord);
    // star colour, its alpha from the mask (red channel) times u_alpha
    gl_FragColor = vec4(a.rgb, b.r * u_alpha);
}
