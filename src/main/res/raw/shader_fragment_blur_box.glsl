precision mediump float;

uniform sampler2D t_texture_0;
varying vec2 v_blur_coords[5];

void main() {
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 5; i++) {
        sum += texture2D(t_texture_0, v_blur_coords[i]);
    }
    gl_FragColor = sum / 5.0;
}
