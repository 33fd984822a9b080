attribute vec4 a_vertex_coord;
attribute vec2 a_texture_coord;
uniform mat4 u_vertex_transform_mat;
varying vec2 v_texture_coord;

void main() {
    gl_Position = u_vertex_transform_mat * a_vertex_coord;
    v_texture_coord = a_texture_coord;
}
