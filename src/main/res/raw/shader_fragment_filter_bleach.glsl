precision mediump float;

uniform sampler2D t_texture_0;
varying vec2 v_texture_coord;

void main() {
    vec3 c = texture2D(t_texture_0, v_texture_coord).rgb;
    float l = dot(c, vec3(0.299, 0.587, 0.114));
    // bleach bypass: overlay the luminance on the colour, half strength
    vec3 lo = 2.0 * c * l;
    vec3 hi = 1.0 - 2.0 * (1.0 - c) * (1.0 - l);
    vec3 o = mix(lo, hi, step(0.5, l));
    gl_FragColor = vec4(mix(c, o, 0.5), 1.0);
}
