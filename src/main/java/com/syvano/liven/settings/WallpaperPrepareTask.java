package com.syvano.liven.settings;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

/**
 * Decodes the picked image off the UI thread and hands the bitmap, or null when it cannot be
 * read, to the callback on the UI thread.
 */
class WallpaperPrepareTask extends AsyncTask<Void, Void, Bitmap> {
    final ContentResolver resolver;
    final Uri uri;
    final BitmapCallback callback;

    WallpaperPrepareTask(Activity activity, Uri uri, BitmapCallback callback) {
        this.resolver = activity.getContentResolver();
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException ex) {
            Timber.e("cannot read picked image %s: %s", uri, ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.onBitmapReady(bitmap);
    }
}
