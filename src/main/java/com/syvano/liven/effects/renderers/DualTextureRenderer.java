/*
 * Draws a quad with two textures bound to units 0 and 1, extending QuadRenderer's setup with a
 * second sampler uniform. prepare binds the program, both textures, the interleaved vertex
 * attributes and the transform, then calls applyUniforms so subclasses can add their own uniforms.
 * updateMatrix rebuilds the transform on every call, unlike the base class, which caches it by
 * viewport size. It also builds a second matrix from its own scale and translate fields.
 */
package com.syvano.liven.effects.renderers;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.syvano.liven.effects.GlDebug;
import com.syvano.liven.shader.ShaderProgram;
import com.syvano.liven.texture.Texture;

public class DualTextureRenderer extends QuadRenderer {

    protected final Texture secondTexture;

    private final int texture0Location, texture1Location;

    private final float secondMatrix[] = GlDebug.createMatrix();

    private float secondScaleX, secondScaleY;
    private float secondTranslateX, secondTranslateY;

    public DualTextureRenderer(Texture first, Texture second, ShaderProgram program,
                               boolean flipY) {
        super(first, program, flipY);
        this.secondTexture = second;

        texture0Location = GLES20.glGetUniformLocation(this.program, "t_texture_0");
        texture1Location = GLES20.glGetUniformLocation(this.program, "t_texture_1");
    }

    @Override
    protected void prepare(int surfaceWidth, int surfaceHeight) {
        GLES20.glUseProgram(program);

        // texture 1
        texture.activate(0);
        // Sampler t_texture_0 reads unit 0, matching the activate(0) call above; t_texture_1
        // likewise matches unit 1.
        GLES20.glUniform1i(texture0Location, 0);

        // texture 2
        secondTexture.activate(1);
        GLES20.glUniform1i(texture1Location, 1);

        vertexBuffer.position(0);
        // Each vertex is four floats (x, y, u, v), giving a 16-byte stride; positions start at
        // float 0 and texture coordinates at float 2.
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
     * Converts pixel values to clip space with x = 2*tx/width - 1; for a width of 1080 and
     * translateX 540 this gives 0. Scale is the pixel size divided by the view size, so scaleX
     * 1080 over a width of 1080 gives 1. Because nothing is cached, changes from setScale and
     * setTranslate apply on the next frame.
     */
    @Override
    protected void updateMatrix(int viewWidth, int viewHeight) {
        // base scale
        float bXRel = 2.0f/viewWidth,
                bYRel = 2.0f/viewHeight;

        float translateX = bXRel * this.translateX - 1.0f,
                translateY = bYRel * this.translateY - 1.0f;

        // texture scale
        float scaleX = this.scaleX / viewWidth,
                scaleY = this.scaleY / viewHeight;

        // translate and scale
        Matrix.setIdentityM(transformMatrix, 0);
        Matrix.scaleM(transformMatrix, 0, 1f, 1f, 1f);

        // translateM and scaleM post-multiply, so vertices are scaled first and then moved.
        Matrix.translateM(transformMatrix, 0, translateX, translateY, 0f);
        Matrix.scaleM(transformMatrix, 0, scaleX, scaleY, 1f);


        // secondary
        float secondBXRel = 2.0f/viewWidth,
                secondBYRel = 2.0f/viewHeight;

        float secondTranslateX = secondBXRel * this.secondTranslateX - 1.0f,
                secondTranslateY = secondBYRel * this.secondTranslateY - 1.0f;

        // texture scale
        float secondScaleX = this.secondScaleX / viewWidth,
                secondScaleY = this.secondScaleY / viewHeight;

        // translate and scale
        Matrix.setIdentityM(secondMatrix, 0);
        Matrix.scaleM(secondMatrix, 0, 1f, 1f, 1f);

        Matrix.translateM(secondMatrix, 0, secondTranslateX, secondTranslateY, 0f);
        Matrix.scaleM(secondMatrix, 0, secondScaleX, secondScaleY, 1f);
    }
}
