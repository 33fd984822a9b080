/*
 * Compiles a fixed set of GL shader programs from raw resources and hands them out by role or by
 * filter kind. loadShaders must run before any getter, since every program field starts null. It
 * builds programs one after another through loadProgram, which reads the vertex and fragment
 * sources with readStream and passes both strings to the ShaderProgram constructor. The chain
 * stops at the first program that reports itself invalid, leaving the later fields unchanged. The
 * getters only return the stored references, so they can return null before loading or after an
 * early stop.
 */
package com.syvano.liven.shader;

import android.content.Context;
import android.content.res.Resources;

import com.syvano.liven.effects.FilterKind;
import com.syvano.liven.livewallpaper.fx.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import timber.log.Timber;

/**
 * Utility for easily loading shader programs.
 */
public class ShaderManager {
    /**
     * Only used to reach Resources when loadProgram opens the raw shader sources.
     */
    private final Context context;

    /**
     * One field per program, each null until loadShaders reaches its step; getProgram maps seven
     * filter kinds onto these and falls back to simple.
     */
    private ShaderProgram blackAndWhite, bleach, bloomSources, gaussianBlur, boxBlur, screen, rich,
            oldGrain, vintage, cool, warm, simple, overlay, stars;

    public ShaderManager(Context context) {
        this.context = context;
    }

    /**
     * Each load sits in the else branch of the previous check, so the first program whose isValid
     * is false is logged, sets success to false and ends the chain. For example, if bleach fails,
     * bloomSources through stars are not loaded on this call and keep their previous values.
     */
    public void loadShaders() {
        // Stays true unless one of the checks below fails; it only decides whether the final info
        // log is written.
        boolean success = true;

        blackAndWhite = loadProgram(R.raw.shader_vertex_simple, R.raw.shader_fragment_filter_bw);
        if (blackAndWhite != null && !blackAndWhite.isValid()) {
            success = false;
            // Timber.tag applies to the next log call only, so it is set again before each error
            // log.
            Timber.tag("ShaderManager");
            Timber.e("Shader load failed: b&w");
        } else {
            bleach = loadProgram(R.raw.shader_vertex_simple, R.raw.shader_fragment_filter_bleach);
            if (bleach != null && !bleach.isValid()) {
                success = false;
                Timber.tag("ShaderManager");
                Timber.e("Shader load failed: bleach");
            } else {
                bloomSources = loadProgram(R.raw.shader_vertex_simple,
                        R.raw.shader_fragment_bloom_sources);
                if (bloomSources != null && !bloomSources.isValid()) {
                    success = false;
                    Timber.tag("ShaderManager");
                    Timber.e("Shader load failed: bloom sources");
                } else {

                    // The two blur programs pair their own vertex shaders with their fragment
                    // shaders; every other program here uses the simple vertex shader.
                    gaussianBlur = loadProgram(R.raw.shader_vertex_blur_gaussian,
                            R.raw.shader_fragment_blur_gaussian);
                    if (gaussianBlur != null && !gaussianBlur.isValid()) {
                        success = false;
                        Timber.tag("ShaderManager");
                        Timber.e("Shader load failed: gaussian blur");
                    } else {

                        boxBlur = loadProgram(R.raw.shader_vertex_blur_box,
                                R.raw.shader_fragment_blur_box);
                        if (boxBlur != null && !boxBlur.isValid()) {
                            success = false;
                            Timber.tag("ShaderManager");
                            Timber.e("Shader load failed: box blur");
                        } else {

                            screen = loadProgram(R.raw.shader_vertex_simple,
                                    R.raw.shader_fragment_filter_blend_screen);
                            if (screen != null && !screen.isValid()) {
                                success = false;
                                Timber.tag("ShaderManager");
                                Timber.e("Shader load failed: screen");
                            } else {

                                rich = loadProgram(R.raw.shader_vertex_simple,
                                        R.raw.shader_fragment_filter_rich);
                                if (rich != null && !rich.isValid()) {
                                    success = false;
                                    Timber.tag("ShaderManager");
                                    Timber.e("Shader load failed: rich");
                                } else {

                                    oldGrain = loadProgram(R.raw.shader_vertex_simple,
                                            R.raw.shader_fragment_filter_old_grain);
                                    if (oldGrain != null && !oldGrain.isValid()) {
                                        success = false;
                                        Timber.tag("ShaderManager");
                                        Timber.e("Shader load failed: old grain");
                                    } else {

                                        vintage = loadProgram(R.raw.shader_vertex_simple,
                                                R.raw.shader_fragment_filter_vintage);
                                        if (vintage != null && !vintage.isValid()) {
                                            success = false;
                                            Timber.tag("ShaderManager");
                                            Timber.e("Shader load failed: vintage");
                                        } else {

                                            cool = loadProgram(R.raw.shader_vertex_simple,
                                                    R.raw.shader_fragment_filter_cool);
                                            if (cool != null && !cool.isValid()) {
                                                success = false;
                                                Timber.tag("ShaderManager");
                                                Timber.e("Shader load failed: cool");
                                            } else {
                                                warm = loadProgram(R.raw.shader_vertex_simple,
                                                        R.raw.shader_fragment_filter_warm);
                                                if (warm != null && !warm.isValid()) {
                                                    success = false;
                                                    Timber.tag("ShaderManager");
                                                    Timber.e("Shader load failed: warm");
                                                } else {

                                                    simple = loadProgram(R.raw.shader_vertex_simple,
                                                            R.raw.shader_fragment_simple);
                                                    if (simple != null && !simple.isValid()) {
                                                        success = false;
                                                        Timber.tag("ShaderManager");
                                                        Timber.e("Shader load failed: simple");
                                                    } else {

                                                        overlay = loadProgram(
                                                                R.raw.shader_vertex_simple,
                                                                R.raw.shader_fragment_filter_blend_overlay);
                                                        if (overlay != null
                                                                && !overlay.isValid()) {
                                                            success = false;
                                                            Timber.tag("ShaderManager");
                                                            Timber.e("Shader load failed: overlay");
                                                        } else {

                                                            // Last step of the chain; a failure here is logged
                                                            // like the others, but no later load depends on it.
                                                            stars = loadProgram(R.raw.shader_vertex_simple,
                                                                    R.raw.shader_fragment_filter_stars);

                                                            if (stars != null && !stars.isValid()) {
                                                                success = false;
                                                                Timber.tag("ShaderManager");
                                                                Timber.e("Shader load failed: stars");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached whether the chain finished or stopped early; the info log appears only when no
        // check failed.
        if (success) {
            Timber.i("Shader programs loaded successfully");
        }
    }

    /**
     * Returns null if loadShaders has not run yet or stopped before reaching this program.
     */
    public ShaderProgram getGaussianBlur() {
        return gaussianBlur;
    }

    public ShaderProgram getScreen() {
        return screen;
    }

    public ShaderProgram getOverlay() {
        return overlay;
    }

    public ShaderProgram getStars() {
        return stars;
    }

    /**
     * Seven filter kinds have their own program; any other kind gets the simple program. A null
     * filter throws NullPointerException at the switch.
     */
    public ShaderProgram getProgram(FilterKind filter) {
        switch (filter) {
            case BLACK_AND_WHITE:
                return blackAndWhite;
            case BLEACH:
                return bleach;
            case RICH:
                return rich;
            case OLD_GRAIN:
                return oldGrain;
            case VINTAGE:
                return vintage;
            case COOL:
                return cool;
            case WARM:
                return warm;
            default:
                return simple;
        }
    }

    /**
     * Reads both sources fully before building the program. An IOException from either read
     * returns null without creating a program; if the vertex read fails, the fragment resource is
     * never opened.
     */
    private ShaderProgram loadProgram(int vertexResId, int fragmentResId) {
        Resources res = context.getResources();
        String vertexSource, fragmentSource;
        try {
            vertexSource = readStream(res.openRawResource(vertexResId));
            fragmentSource = readStream(res.openRawResource(fragmentResId));
        } catch (IOException e) {
            return null;
        }

        return new ShaderProgram(vertexSource, fragmentSource);
    }

    /**
     * Appends a newline after every line, so line endings become single newlines and non-empty
     * input always ends with one. For example, "a" and "b" separated by a CRLF come back as a,
     * newline, b, newline. An empty stream gives an empty string. Bytes are decoded with the
     * platform default charset.
     */
    private static String readStream(InputStream stream) throws IOException {
        StringBuilder result = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        String line;
        while ((line = reader.readLine()) != null) {
            result.append(line);
            result.append("\n");
        }
        String resultString = result.toString();
        reader.close();
        stream.close();
        return resultString;
    }
}
