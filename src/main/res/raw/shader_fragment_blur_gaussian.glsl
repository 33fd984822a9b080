precision mediump float;

uniform sampler2D t_texture_0;
varying vec2 v_blur_coords[9];

void main() {
    vec4 sum = texture2D(t_texture_0, v_blur_coords[4]) * 0.2270270270;
    sum += (texture2D(t_texture_0, v_blur_coords[3]) + texture2D(t_texture_0, v_blur_coords[5])) * 0.1945945946;
    sum += (texture2D(t_texture_0, v_blur_coords[2]) + texture2D(t_texture_0, v_blur_coords[6])) * 0.1216216216;
    sum += (texture2D(t_texture_0, v_blur_coords[1]) + texture2D(t_texture_0, v_blur_coords[7])) * 0.0540540541;
    sum += (texture2D(t_texture_0, v_blur_coords[0]) + texture2D(t_texture_0, v_blur_coords[8])) * 0.0162162162;
    gl_FragColor = sum;
}
