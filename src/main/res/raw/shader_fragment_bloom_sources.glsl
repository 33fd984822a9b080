precision mediump float;

uniform sampler2D t_texture_0;
varying vec2 v_texture_coord;

void main() {
    vec3 c = texture2D(t_texture_0, v_texture_coord).rgb;
    float l = dot(c, vec3(0.299, 0.587, 0.114));
    // bright pass: only what is above the threshold
    gl_FragColor = vec4(max(c - vec3(0.6), 0.0) / 0.4, 1.0);
}
