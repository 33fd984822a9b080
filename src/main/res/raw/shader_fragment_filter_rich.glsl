precision mediump float;

uniform sampler2D t_texture_0;
varying vec2 v_texture_coord;

void main() {
    vec3 c = texture2D(t_texture_0, v_texture_coord).rgb;
    float l = dot(c, vec3(0.299, 0.587, 0.114));
    // more saturation and contrast
    vec3 s = mix(vec3(l), c, 1.4);
    gl_FragColor = vec4(clamp((s - 0.5) * 1.15 + 0.5, 0.0, 1.0), 1.0);
}
