package com.syvano.liven.effects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import timber.log.Timber;

/**
 * OpenGL helpers shared by the renderers: error checks, the unit quad and shader program linking.
 */
public final class GlDebug {

    private GlDebug() {
    }

    /**
     * Logs every pending OpenGL error under the given message. Returns false if there was one.
     */
    public static boolean checkError(String message) {
        boolean ok = true;
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Timber.tag("GlDebug");
            Timber.e("%s: 0x%s", message, Integer.toHexString(error));
            ok = false;
        }
        return ok;
    }

    /** A new identity matrix. */
    public static float[] createMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * A new array for a clip-space quad drawn as a triangle strip: x, y, u, v per vertex, with v 0
     * at the top, so that rows stored top first (bitmaps, and the off-screen buffers filled from
     * them) show upright on screen. Each call returns its own array, since renderers change theirs.
     */
    public static float[] getVertices() {
        return new float[]{
                -1f, -1f, 0f, 1f,
                1f, -1f, 1f, 1f,
                -1f, 1f, 0f, 0f,
                1f, 1f, 1f, 0f};
    }

    /**
     * Same quad with v 0 at the bottom, for the off-screen passes: the target keeps its input's row
     * order, so passes that copy one buffer into another never turn the image over.
     */
    public static float[] getFlippedVertices() {
        return new float[]{
                -1f, -1f, 0f, 0f,
                1f, -1f, 1f, 0f,
                -1f, 1f, 0f, 1f,
                1f, 1f, 1f, 1f};
    }

    /**
     * Compiles both shaders and links them. Returns the program id, or -1 when a step fails (the
     * log says which).
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0)
            return -1;

        int program = GLES20.glCreateProgram();
        if (program == 0)
            return -1;
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Timber.tag("GlDebug");
            Timber.e("Program link failed: %s", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return -1;
        }
        return program;
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0)
            return 0;
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Timber.tag("GlDebug");
            Timber.e("Shader compile failed: %s", GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
