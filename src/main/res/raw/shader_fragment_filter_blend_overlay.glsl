precision mediump float;

uniform sampler2D t_texture_0;
uniform sampler2D t_texture_1;
varying vec2 v_texture_coord;
uniform float u_alpha;

void main() {
    vec4 a = texture2D(t_texture_0, v_texture_coord);
    vec4 b = texture2D(t_texture_1, v_texture_coord);
    // overlay of the second texture on the first, by u_alpha
    vec3 lo = 2.0 * a.rgb * b.rgb;
    vec3 hi = 1.0 - 2.0 * (1.0 - a.rgb) * (1.0 - b.rgb);
    vec3 o = mix(lo, hi, step(0.5, a.rgb));
    gl_FragColor = vec4(mix(a.rgb, o, u_alpha), 1.0);
}
