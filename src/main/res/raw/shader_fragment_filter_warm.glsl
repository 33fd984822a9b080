precision mediump float;

uniform sampler2D t_texture_0;
varying vec2 v_texture_coord;

void main() {
    vec3 c = texture2D(t_texture_0, v_texture_coord).rgb;
    float l = dot(c, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(clamp(c + vec3(0.1, 0.03, -0.08), 0.0, 1.0), 1.0);
}
