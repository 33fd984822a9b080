/*
 * Picasso transformation that redraws a bitmap as a rounded rectangle with transparent corners.
 * The source is painted through a clamped BitmapShader onto a new bitmap of the same size. The
 * rectangle is shrunk by the inset on every side.
 */
package com.syvano.liven.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedCornersTransformation implements Transformation {

    // corner radius in pixels
    // inset from each edge in pixels
    private final int radius;
    private final int inset;

    public RoundedCornersTransformation(int radius, int inset) {
        this.radius = radius;
        this.inset = inset;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // ARGB_8888 keeps an alpha channel, so everything outside the rounded rectangle stays
        // transparent.
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        canvas.drawRoundRect(new RectF(inset, inset, source.getWidth() - inset, source.getHeight() - inset), radius, radius, paint);

        // Picasso's contract asks a transformation to recycle its input when it returns a new
        // bitmap; here the output is always freshly created, so the source is recycled.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        return "rounded";
    }
}
