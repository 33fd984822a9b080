package com.syvano.liven;

import android.app.Application;

import com.syvano.liven.storage.WallpaperChanger;
import com.syvano.liven.storage.WallpaperDatabase;
import com.syvano.liven.util.CrashlyticsTree;

import timber.log.Timber;

/**
 * Sets up logging and the wallpaper storage before any screen or the wallpaper service runs.
 */
public class LivenApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new CrashlyticsTree());
        // The changer reads its slots from the database, so the database opens first.
        WallpaperDatabase.initialize(this);
        WallpaperChanger.init(this);
    }
}
