/*
 * Builds GL textures for wallpaper effects and keeps them in a map keyed by integer, where key 0
 * holds the current background and keys 1 to 7 hold effect textures. createEffect maps a type
 * number to either one raw resource or a resource pair with repeat wrapping. It then loads either
 * a single compressed texture or a dual texture that carries a separate alpha texture. loadAll
 * fills keys 1 to 7 and must run while a GL context is current. loadBackground decodes a wallpaper
 * file and swaps it into key 0, deleting the previous texture, and getTexture is a plain map
 * lookup.
 */
package com.syvano.liven.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import timber.log.Timber;
import com.syvano.liven.livewallpaper.fx.R;
import com.syvano.liven.storage.Wallpaper;
import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.texture.BitmapTexture;
import com.syvano.liven.texture.CompressedTexture;
import com.syvano.liven.texture.DualTexture;
import com.syvano.liven.texture.Texture;
import com.syvano.liven.texture.TextureParameters;

import java.util.Map;
import java.util.TreeMap;

public class TextureLibrary {

    private final Context context;
    /**
     * Key 0 is the background set by loadBackground; keys 1 to 7 are the effects filled by
     * loadAll.
     */
    private final Map<Integer, Texture> textures = new TreeMap<>();

    /**
     * Returns null for any type outside 1 to 11. Types 2 to 6 share one alpha resource and enable
     * repeat, so they go through loadCompressedAlphaTexture; all other handled types load a single
     * texture. Example: type 3 picks the blue stars resource plus the shared alpha one with repeat
     * on, while type 8 picks a particle resource with repeat off.
     */
    public static Texture createEffect(Context context, int type) {
        Texture effect = null;

        int fxResource = 0,
            alphaResource = 0;
        boolean repeat = false,
                useAlpha = false;
        switch (type) {
            case 1:
                fxResource = R.raw.effect_vintage_512;
                break;
            case 2:
                fxResource = R.raw.effect_stars_1_1024;
                alphaResource = R.raw.effect_stars_alpha_1x512;
                repeat = true;
                useAlpha = true;
                break;
            case 3:
                fxResource = R.raw.effect_stars_blue_1024;
                alphaResource = R.raw.effect_stars_alpha_1x512;
                repeat = true;
                useAlpha = true;
                break;
            case 4:
                fxResource = R.raw.effect_stars_nebulus_1024;
                alphaResource = R.raw.effect_stars_alpha_1x512;
                repeat = true;
                useAlpha = true;
                break;
            case 5:
                fxResource = R.raw.effect_stars_liven_1_1024;
                alphaResource = R.raw.effect_stars_alpha_1x512;
                repeat = true;
                useAlpha = true;
                break;
            case 6:
                fxResource = R.raw.effect_stars_liven_2_1024;
                alphaResource = R.raw.effect_stars_alpha_1x512;
                repeat = true;
                useAlpha = true;
                break;
            case 7:
                fxResource = R.raw.effect_dark_512;
                break;
            case 8:
                fxResource = R.raw.particle_round_alpha_512;
                break;
            case 9:
                fxResource = R.raw.particle_heart_alpha_512;
                break;
            case 10:
                fxResource = R.raw.particle_snow_alpha_512;
                break;
            case 11:
                fxResource = R.raw.particle_star_alpha_512;
                break;
            default:
                // no data for this type
                return null;
        }

        // Every type gets linear filtering; only the star types get repeat wrapping.
        TextureParameters params = new TextureParameters(GLES20.GL_LINEAR, GLES20.GL_LINEAR, repeat, false);
        if (!useAlpha) {
            effect = loadCompressedTexture(context, type, fxResource, params);
        } else {
            effect = loadCompressedAlphaTexture(context, type, fxResource, alphaResource, params);
        }
        return effect;
    }

    /**
     * Loads a compressed texture from resources
     *
     * @param context   app context
     * @param type      internal type of texture
     * @param resource  resource id
     * @param params    texture parameters
     *
     * @return loaded texture
     */
    private static CompressedTexture loadCompressedTexture(Context context, int type, int resource,
                                                 TextureParameters params) {
        // The timestamp is used only to log how long the load took.
        long tick = System.currentTimeMillis();
        Timber.d("loading compressed texture with #%s", type);

        CompressedTexture texture = new CompressedTexture(params, context,
                resource, true);
        Timber.d("compressed texture handle [%s]", texture.getId());

        Timber.d("compressed texture loaded in %s ms", (System.currentTimeMillis() - tick));
        return texture;
    }

    /**
     * Loads the colour resource and the alpha resource into one DualTexture, and logs both GL
     * handles.
     */
    private static DualTexture loadCompressedAlphaTexture(Context context, int type,
                                                              int source, int alpha,
                                                              TextureParameters params) {
        long tick = System.currentTimeMillis();
        Timber.d("loading compressed alpha texture with #%s", type);

        DualTexture texture = new DualTexture(params, context,
                source, alpha, true);
        Timber.d("compressed alpha texture handles [%s;%s]", texture.getId(),
                texture.getSecondaryId());

        Timber.d("compressed alpha  texture loaded in %s ms", (System.currentTimeMillis() - tick));
        return texture;
    }

    public TextureLibrary(Context context) {
        this.context = context;
    }

    /**
     * Decodes the wallpaper file stored in the given slot. If decoding yields no bitmap, that
     * wallpaper entry is deleted and the previous background, which may be null, is returned
     * unchanged. Otherwise the new texture is created first, then the old one is deleted, and the
     * new one is stored at key 0 and returned.
     */
    public Texture loadBackground(int slot) {
        long tick = System.currentTimeMillis();
        Wallpaper wallpaper = WallpaperChanger.getWallpaperAt(slot);
        Bitmap src = BitmapFactory.decodeFile(wallpaper.getFile().getAbsolutePath());

        // Read before branching so the failure path can still return the current background.
        Texture old = textures.get(0);

        if (src == null) {
            WallpaperChanger.deleteWallpaper(context, wallpaper.getSlot());
        } else {
            Texture loaded = new BitmapTexture(TextureParameters.defaultParams, src, false, true);

            if (old != null) {
                // The old GL texture is freed only after its replacement exists, so key 0 never
                // points at a deleted texture.
                old.delete();
            }
            textures.put(0, loaded);
            Timber.d("bg tx (%sx%s) load in %s ms", src.getWidth(), src.getHeight(),
                    (System.currentTimeMillis() - tick));
            old = loaded;
        }
        return old;
    }

    /**
     * Loads all necessary textures
     *
     * WARNING: be aware that it has to be run under OpenGL context, should be used in
     *  {@link android.opengl.GLSurfaceView.Renderer#onSurfaceCreated(javax.microedition.khronos.opengles.GL10, javax.microedition.khronos.egl.EGLConfig)}
     */
    public void loadAll() {
        long tick = System.currentTimeMillis();

        // Only types 1 to 7 are cached here; particle types 8 to 11 are not stored and have to be
        // created through createEffect.
        for (int i = 1; i <= 7; i++) {
            Texture effect = createEffect(context, i);
            textures.put(i, effect);
        }

        Timber.i("all textures loaded in %s ms", (System.currentTimeMillis() - tick));
    }

    /**
     * Returns null for any key that was never filled.
     */
    public Texture getTexture(int type) {
        return textures.get(type);
    }
}
