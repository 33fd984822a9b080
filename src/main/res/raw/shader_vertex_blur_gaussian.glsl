attribute vec4 a_vertex_coord;
attribute vec2 a_texture_coord;
uniform mat4 u_vertex_transform_mat;
// Step between taps, in texture units: one of the two is zero (horizontal or vertical pass).
uniform float texelWidthOffset;
uniform float texelHeightOffset;
varying vec2 v_blur_coords[9];

void main() {
    gl_Position = u_vertex_transform_mat * a_vertex_coord;
    vec2 step = vec2(texelWidthOffset, texelHeightOffset);
    for (int i = 0; i < 9; i++) {
        v_blur_coords[i] = a_texture_coord + step * float(i - 4);
    }
}
