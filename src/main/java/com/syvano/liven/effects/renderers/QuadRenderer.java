/*
 * Draws one textured quad with a GLES 2.0 program, positioned and sized in pixel units. The
 * constructor copies a plain or vertically flipped vertex array into a direct buffer and looks up
 * attribute and uniform locations, so it must run with the program's GL context current. render
 * calls prepare, which binds the program, texture, attributes and transform and then the
 * applyUniforms hook. After that, draw issues the triangle strip and disables the attributes.
 * Scale starts at the texture's pixel size and translate starts at zero.
 */
package com.syvano.liven.effects.renderers;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.syvano.liven.effects.GlDebug;
import com.syvano.liven.shader.ShaderProgram;
import com.syvano.liven.texture.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class QuadRenderer {

    /**
     * Both start at 1, so the first updateMatrix call with any surface size other than 1x1 builds
     * the matrix.
     */
    protected int viewportWidth = 1,
            viewportHeight = 1;

    protected float scaleX, scaleY;
    protected float translateX, translateY;

    protected final float[] transformMatrix = GlDebug.createMatrix();

    // buffer with vertex and texture coordinates
    protected final float vertices[];
    /**
     * A direct buffer in native byte order holding a copy of vertices; any later edit to the array
     * has to be put into this buffer again.
     */
    protected final FloatBuffer vertexBuffer;

    protected final Texture texture;
    protected final int program;
    protected final int positionLocation, texCoordLocation,
            transformLocation;

    public QuadRenderer(Texture texture, ShaderProgram program, boolean flipY) {
        this.texture = texture;
        scaleX = texture.getWidth();
        scaleY = texture.getHeight();

        // prepare vertices
        this.program = program.getId();

        // flipY chooses the vertically flipped vertex set.
        vertices = flipY ? GlDebug.getFlippedVertices() : GlDebug.getVertices();

        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        vertexBuffer.put(vertices).position(0);

        // obtain locations
        positionLocation = GLES20.glGetAttribLocation(this.program, "a_vertex_coord");
        texCoordLocation = GLES20.glGetAttribLocation(this.program, "a_texture_coord");
        transformLocation = GLES20.glGetUniformLocation(this.program, "u_vertex_transform_mat");
    }

    /**
     * Gets the quad ready to render
     *
     * @param surfaceWidth width of surface
     * @param surfaceHeight height of surface
     */
    protected void prepare(int surfaceWidth, int surfaceHeight) {
        GLES20.glUseProgram(program);

        // activate and bind texture
        texture.activate(0);

        vertexBuffer.position(0);
        // Stride is 16 bytes because each vertex interleaves two position floats and two
        // texture-coordinate floats.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);

        vertexBuffer.position(2);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 4 * 4, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // apply transformation
        updateMatrix(surfaceWidth, surfaceHeight);
        GLES20.glUniformMatrix4fv(transformLocation, 1, false, transformMatrix, 0);

        // apply secondary uniforms
        applyUniforms(surfaceWidth, surfaceHeight);
    }

    /**
     * A hook with no default behaviour. It is called last in prepare, after glUseProgram, so any
     * glUniform call here targets this program.
     */
    protected void applyUniforms(int surfaceWidth, int surfaceHeight) {

    }

    protected void draw() {
        // Each vertex is four floats, so length / 4 is the vertex count; for example, 16 floats
        // draw 4 vertices as a two-triangle strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertices.length / 4);

        // Disabling the arrays stops them staying enabled for the next renderer's draw.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
    }


    public void render(int surfaceWidth, int surfaceHeight) {
        prepare(surfaceWidth, surfaceHeight);

        draw();
    }

    /**
     * Returns this for chaining. In this class the matrix is rebuilt only when the surface size
     * changes, so a new scale given at an unchanged size takes effect only after the size changes.
     */
    public QuadRenderer setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        return this;
    }

    public QuadRenderer setTranslate(float x, float y) {
        this.translateX = x;
        this.translateY = y;
        return this;
    }

    /**
     * Rebuilds only when the size differs from the last one used. Example: on a 1080x1920 surface
     * with translate (0,0) and a 540-pixel-wide texture, translateX becomes -1 and scaleX becomes
     * 0.5.
     */
    protected void updateMatrix(int viewWidth, int viewHeight) {
        if (viewportWidth != viewWidth || viewportHeight != viewHeight) {
            float bXRel = 2.0f/viewWidth,
                    bYRel = 2.0f/viewHeight;

            float translateX = bXRel * this.translateX - 1.0f,
                    translateY = bYRel * this.translateY - 1.0f;

            // scale
            float scaleX = this.scaleX / viewWidth,
                    scaleY = this.scaleY / viewHeight;

            Matrix.setIdentityM(transformMatrix, 0);
            // translate
            Matrix.translateM(transformMatrix, 0, translateX, translateY, 0f);

            // scale
            Matrix.scaleM(transformMatrix, 0, scaleX, scaleY, 1f);

            // update sizes
            viewportWidth = viewWidth;
            viewportHeight = viewHeight;
        }
    }
}
