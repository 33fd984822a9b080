attribute vec4 a_vertex_coord;
attribute vec2 a_texture_coord;
uniform mat4 u_vertex_transform_mat;
uniform float texelWidthOffset;
uniform float texelHeightOffset;
varying vec2 v_blur_coords[5];

void main() {
    gl_Position = u_vertex_transform_mat * a_vertex_coord;
    vec2 step = vec2(texelWidthOffset, texelHeightOffset);
    for (int i = 0; i < 5; i++) {
        v_blur_coords[i] = a_texture_coord + step * float(i - 2);
    }
}
