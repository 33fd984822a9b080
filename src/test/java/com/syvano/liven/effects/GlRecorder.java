/*
 * Replaces GLES20 under Robolectric with a recorder. Every generated name comes from one counter,
 * status queries report success and framebuffers report complete. glUseProgram and
 * glBindFramebuffer only remember the current ids, which glDrawArrays writes into its record.
 * Tests clear draws and uploads before a frame and read them afterwards.
 */
package com.syvano.liven.effects;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * OpenGL for the engine tests: names objects as Robolectric's GLES20 shadow does, and records
 * each draw as "framebuffer program mode" (0 is the screen; mode 5 a quad, 0 particles) and each
 * buffer upload as "offset size" in bytes.
 */
@Implements(GLES20.class)
public class GlRecorder {

    /**
     * Synchronized because the GL thread adds records while the test thread clears and copies
     * them.
     */
    static final List<String> draws = Collections.synchronizedList(new ArrayList<>());
    static final List<String> uploads = Collections.synchronizedList(new ArrayList<>());
    /**
     * The counter starts at 1, so no generated name is 0, the id under which glBindFramebuffer
     * records the screen.
     */
    private static int names = 1, program, framebuffer;

    @Implementation
    protected static void glGenFramebuffers(int n, int[] ids, int offset) {
        ids[offset] = names++;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] ids, int offset) {
        ids[offset] = names++;
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return names++;
    }

    @Implementation
    protected static int glCreateProgram() {
        return names++;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int name, int[] params, int offset) {
        // Compile and link status both read GL_TRUE, so shader setup passes its checks.
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int name, int[] params, int offset) {
        params[offset] = GLES20.GL_TRUE;
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static void glUseProgram(int id) {
        program = id;
    }

    @Implementation
    protected static void glBindFramebuffer(int target, int id) {
        framebuffer = id;
    }

    /**
     * Records offset and size in bytes, e.g. "0 560" for ten 56-byte particles from slot 0.
     */
    @Implementation
    protected static void glBufferSubData(int target, int offset, int size, java.nio.Buffer data) {
        uploads.add(offset + " " + size);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        // first and count are not kept, so two records differ only in target, program and mode.
        draws.add(framebuffer + " " + program + " " + mode);
    }
}
