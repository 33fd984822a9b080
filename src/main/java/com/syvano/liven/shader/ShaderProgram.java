/*
 * Holds the id of a GL program built by GlDebug.createProgram from two source strings, with -1
 * meaning no usable program.
 */
package com.syvano.liven.shader;

import android.opengl.GLES20;

import com.syvano.liven.effects.GlDebug;

/**
 * Wrapper for OpenGL shader program.
 */
public class ShaderProgram {
    private int programId = -1;

    public ShaderProgram(String vertexShaderSource, String fragmentShaderSource) {
        programId = GlDebug.createProgram(vertexShaderSource, fragmentShaderSource);
    }

    public void use() {
        // Throws rather than passing -1 to glUseProgram.
        if (!isValid()) {
            throw new RuntimeException("Can't use program with invalid ID");
        }
        GLES20.glUseProgram(programId);
    }

    public boolean isValid() {
        return programId != -1;
    }

    public int getId() {
        return programId;
    }
}
