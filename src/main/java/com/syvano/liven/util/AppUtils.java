package com.syvano.liven.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syvano.liven.effects.WallpaperRenderer;
import com.syvano.liven.livewallpaper.fx.R;

/**
 * Licence checks, dialogs, toasts, unit conversion and fonts shared by the screens.
 */
public class AppUtils {

    /** Request code of the storage permission asked before the image picker opens. */
    public static final int REQUEST_STORAGE_PERMISSION = 1;

    /** The app's font, a family the system has. */
    private static final String FONT_FAMILY = "sans-serif-light";

    /**
     * The pro version is a separate app: the licence holds while its package, the id of the pro
     * market listing, is installed.
     */
    public static boolean checkLicense(Context context) {
        String proPackage = Uri.parse(context.getString(R.string.url_market_pro)).getQueryParameter("id");
        if (proPackage == null)
            return false;
        try {
            context.getPackageManager().getPackageInfo(proPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /** Whether locked (premium) items may be applied. */
    public static boolean isLicensed(Context context) {
        return checkLicense(context);
    }

    public static void requestStoragePermission(Activity activity) {
        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_STORAGE_PERMISSION);
    }

    public static void showToastOnUiThread(Activity activity, Toast toast) {
        activity.runOnUiThread(toast::show);
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Sets the app's font on every text view under root. */
    public static void applyFont(Context context, ViewGroup root) {
        Typeface typeface = Typeface.create(FONT_FAMILY, Typeface.NORMAL);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup)
                applyFont(context, (ViewGroup) child);
            else if (child instanceof TextView)
                ((TextView) child).setTypeface(typeface);
        }
    }

    /** Shown once after the user came back from sharing. */
    public static void showExplanationDialog(Context context) {
        new AlertDialog.Builder(context, R.style.AppTheme_AlertDialog)
                .setTitle(R.string.dialog_explanation_title)
                .setMessage(R.string.dialog_explanation_message)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(true)
                .show();
    }

    /**
     * The secret particle dialog: first the particle texture, then its colour mode. Both are
     * stored in the secret preferences that WallpaperSettings.load reads.
     */
    public static void showParticleDialog(Context context) {
        new AlertDialog.Builder(context, R.style.AppTheme_AlertDialog)
                .setTitle(R.string.dialog_particle_texture_title)
                .setItems(R.array.dialog_particle_texture_entries,
                        new SecretChoiceListener(context, "secret_particle_texture", 8, true))
                .show();
    }

    /**
     * Stores offset + the picked row under key and reloads the renderers; after the texture it
     * asks for the colour mode.
     */
    static final class SecretChoiceListener implements DialogInterface.OnClickListener {
        final Context context;
        final String key;
        final int offset;
        final boolean askColor;

        SecretChoiceListener(Context context, String key, int offset, boolean askColor) {
            this.context = context;
            this.key = key;
            this.offset = offset;
            this.askColor = askColor;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SharedPreferences.Editor editor = AppPrefs.getPrefs(context).edit();
            editor.putInt(key, offset + which);
            editor.apply();
            WallpaperRenderer.shuffleAll(context, 0);
            if (askColor) {
                new AlertDialog.Builder(context, R.style.AppTheme_AlertDialog)
                        .setTitle(R.string.dialog_particle_color_title)
                        .setItems(R.array.dialog_particle_color_entries,
                                new SecretChoiceListener(context, "secret_particle_color_mode", 1, false))
                        .show();
            }
        }
    }
}
