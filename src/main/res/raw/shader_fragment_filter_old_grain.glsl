precision mediump float;

uniform sampler2D t_texture_0;
varying vec2 v_texture_coord;

void main() {
    vec3 c = texture2D(t_texture_0, v_texture_coord).rgb;
    float l = dot(c, vec3(0.299, 0.587, 0.114));
    // sepia with a fixed grain from the texture position
    vec3 sepia = vec3(l) * vec3(1.07, 0.74, 0.43);
    float grain = fract(sin(dot(v_texture_coord, vec2(12.9898, 78.233))) * 43758.5453);
    gl_FragColor = vec4(clamp(sepia * (0.85 + 0.3 * grain), 0.0, 1.0), 1.0);
}
