/*
 * Starts outside activities for the app: web pages for its social and store links, text sharing,
 * the settings screen, the live wallpaper picker and the home screen, and shows the upgrade
 * dialog. Most launches catch ActivityNotFoundException and then do nothing, so a device with no
 * matching app just ignores the request. shareToFacebook and setLiveWallpaper instead fall back to
 * a toast or to the general chooser, and goHome finishes the calling activity when no home screen
 * answers.
 */
package com.syvano.liven.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syvano.liven.livewallpaper.fx.R;
import com.syvano.liven.settings.SettingsActivity;
import com.syvano.liven.wallpaper.LivenWallpaperService;

import java.util.List;
import java.util.Locale;

public class IntentLauncher {

    public static void openFacebookPage(Context context) {
        openUrl(context, context.getString(R.string.url_facebook));
    }

    public static void openGooglePlusPage(Context context) {
        openUrl(context, context.getString(R.string.url_gplus));
    }

    public static void openTwitterPage(Context context) {
        openUrl(context, context.getString(R.string.url_twitter));
    }

    /**
     * Sends plain text made of the share message, a space and the free store link to whatever app
     * handles ACTION_SEND; no chooser is built.
     */
    public static void shareApp(Context context) {
        Resources resources = context.getResources();

        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);

        String shareText = String.format("%s %s",
                resources.getString(R.string.action_share_text),
                resources.getString(R.string.url_market_free));

        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");

        try {
            context.startActivity(shareIntent);
        }
        catch (ActivityNotFoundException ex) {

        }
    }

    public static void openMoreApps(Context context) {
        openUrl(context, context.getString(R.string.url_more_apps));
    }

    /**
     * Opens the URL with any app that handles ACTION_VIEW; a URL no app accepts is ignored.
     */
    public static void openUrl(Context context, String url)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));

        try {
            context.startActivity(browserIntent);
        }
        catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * Inflates the upgrade layout with no parent, applies the app font to it, and wires its two
     * buttons: one opens the pro store page, the other dismisses. The dialog is created before the
     * listeners so the dismiss listener can hold it.
     */
    public static void showUpgradeDialog(Context context) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                context, R.style.AppTheme_AlertDialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.dialog_upgrade, null);
        AppUtils.applyFont(context, root);
        android.app.AlertDialog dialog = builder.setView(root).setCancelable(true).create();
        root.findViewById(R.id.dialog_upgrade_btn_upgrade).setOnClickListener(new ProUpgradeListener(context));
        root.findViewById(R.id.dialog_upgrade_btn_dismiss).setOnClickListener(new DismissDialogListener(dialog));
        dialog.show();
    }

    public static void openProMarket(Context context) {
        openUrl(context, context.getString(R.string.url_market_pro));
    }

    public static void openProOrFreeMarket(Context context) {
        final boolean isVersionPro = AppUtils.checkLicense(context);
        // A licensed install goes to the pro page about 30% of the time, when nextInt(100) returns
        // 0 through 29; every other case, including all unlicensed ones, opens the free page.
        final boolean showProMarket = isVersionPro && RandomSource.random.nextInt(100) < 30;
        if (showProMarket)
            openUrl(context, context.getString(R.string.url_market_pro));
        else
            openUrl(context, context.getString(R.string.url_market_free));
    }

    /**
     * Finds the first ACTION_SEND handler whose package name contains the Facebook or Facebook
     * Lite package string, in the order the package manager lists them, and sends it the share
     * link directly. Returns true only if that launch starts. If no handler matches, a toast
     * reports the failure, but a match that fails to launch returns false without a toast.
     */
    public static boolean shareToFacebook(Context context) {
        Intent targetedShare = new Intent();
        boolean shareSuccessful = false;

        targetedShare.setAction(Intent.ACTION_SEND);
        targetedShare.setType("text/plain");

        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(targetedShare, 0);
        Resources r = context.getResources();

        // check if facebook is installed
        for (final ResolveInfo app : activityList) {
            if (app.activityInfo.packageName.contains(r.getString(R.string.facebook_package_name))) {
                final String activityName = app.activityInfo.name;
                targetedShare.putExtra(Intent.EXTRA_TEXT, r.getString(R.string.url_share_facebook));
                targetedShare.setClassName(r.getString(R.string.facebook_package_name), activityName);

                try {
                    context.startActivity(targetedShare);
                    shareSuccessful = true;
                }
                catch (ActivityNotFoundException ex) {

                }
                return shareSuccessful;
            }
            // otherwise check if this entry belongs to facebook lite
            else if (app.activityInfo.packageName.contains(r.getString(R.string.facebook_lite_package_name))) {
                final String activityName = app.activityInfo.name;
                targetedShare.putExtra(Intent.EXTRA_TEXT, r.getString(R.string.url_share_facebook));
                targetedShare.setClassName(r.getString(R.string.facebook_lite_package_name), activityName);

                try {
                    context.startActivity(targetedShare);
                    shareSuccessful = true;
                }
                catch (ActivityNotFoundException ex) {

                }
                return shareSuccessful;
            }
        }

        // Reached only when no handler matched, so shareSuccessful is false here.
        if (!shareSuccessful)
            Toast.makeText(context, R.string.toast_facebook_share_failed, Toast.LENGTH_SHORT).show();

        return shareSuccessful;
    }

    public static void openSettings(Context context) {
        try {
            context.startActivity(new Intent(context, SettingsActivity.class));
        }
        catch (ActivityNotFoundException ex) {

        }
    }

    /**
     * Asks the system to preview this app's wallpaper service directly. Any exception falls back
     * to the general live wallpaper chooser plus a toast naming the service to pick; if that also
     * fails, a toast reports that the picker could not open.
     */
    @SuppressLint("ShowToast")
    public static void setLiveWallpaper(Activity activity) {
        try {
            ComponentName component = new ComponentName(activity, LivenWallpaperService.class);

            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(
                    WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, component);
            activity.startActivity(intent);
        }
        catch (Exception ex) {
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                activity.startActivity(intent);

                Resources resources = activity.getResources();
                AppUtils.showToastOnUiThread(activity, Toast.makeText(activity,
                        String.format(Locale.US, resources.getString(R.string.activity_home_choose_toast_text),
                                resources.getString(R.string.service_liven_wallpaper_name)),
                        Toast.LENGTH_LONG));
            }
            catch (Exception ex2) {
                AppUtils.showToastOnUiThread(activity, Toast.makeText(activity,
                        activity.getString(R.string.activity_home_wallpaper_picker_open_error),
                        Toast.LENGTH_LONG));
            }
        }
    }

    /**
     * NEW_TASK lets this start from a context that is not an activity. If no home app answers, an
     * activity caller is finished instead, and any other context does nothing.
     */
    public static void goHome(Context context) {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
        }
        catch (ActivityNotFoundException ex) {
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
        }
    }
}
