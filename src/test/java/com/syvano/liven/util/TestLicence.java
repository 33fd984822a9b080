package com.syvano.liven.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.syvano.liven.livewallpaper.fx.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test code only: installs the pro app (the package of the pro market listing) in Robolectric's
 * package manager, which is what the licence check looks for.
 */
public final class TestLicence {

    public static String proPackage(Context context) {
        return Uri.parse(context.getString(R.string.url_market_pro)).getQueryParameter("id");
    }

    public static void installPackage(Context context, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    public static void grant(Context context) {
        installPackage(context, proPackage(context));
    }
}
