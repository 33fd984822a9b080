/*
 * Connects the home layout's buttons to IntentLauncher calls. onCreate inflates the layout,
 * applies the app font to its root, then registers this activity as the one click listener for
 * every id in BUTTONS. onClick picks the action by comparing the clicked view's id.
 */
package com.syvano.liven.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.syvano.liven.livewallpaper.fx.R;
import com.syvano.liven.util.AppUtils;
import com.syvano.liven.util.IntentLauncher;

/**
 * The launcher screen: one button per action that IntentLauncher offers. Back leaves to the
 * device's home screen.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

    /**
     * Only ids listed here get a listener, so a button added to onClick must also be added here.
     * Each id must exist in activity_home, or findViewById returns null and setOnClickListener
     * throws.
     */
    private static final int[] BUTTONS = {
            R.id.activity_home_btn_set_wallpaper,
            R.id.activity_home_btn_settings,
            R.id.activity_home_btn_share,
            R.id.activity_home_btn_facebook,
            R.id.activity_home_btn_gplus,
            R.id.activity_home_btn_twitter,
            R.id.activity_home_btn_more_apps,
            R.id.activity_home_btn_upgrade,
            R.id.activity_home_btn_rate
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, since lookups before it find
        // nothing.
        setContentView(R.layout.activity_home);
        // The cast requires activity_home_root to be a ViewGroup; the font is applied after
        // inflation so it reaches the inflated children.
        AppUtils.applyFont(this, (ViewGroup) findViewById(R.id.activity_home_root));
        for (int id : BUTTONS)
            findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An id that matches none of the branches falls through and does nothing.
        if (id == R.id.activity_home_btn_set_wallpaper)
            IntentLauncher.setLiveWallpaper(this);
        else if (id == R.id.activity_home_btn_settings)
            IntentLauncher.openSettings(this);
        else if (id == R.id.activity_home_btn_share)
            IntentLauncher.shareApp(this);
        else if (id == R.id.activity_home_btn_facebook)
            IntentLauncher.openFacebookPage(this);
        else if (id == R.id.activity_home_btn_gplus)
            IntentLauncher.openGooglePlusPage(this);
        else if (id == R.id.activity_home_btn_twitter)
            IntentLauncher.openTwitterPage(this);
        else if (id == R.id.activity_home_btn_more_apps)
            IntentLauncher.openMoreApps(this);
        else if (id == R.id.activity_home_btn_upgrade)
            IntentLauncher.showUpgradeDialog(this);
        else if (id == R.id.activity_home_btn_rate)
            IntentLauncher.openProOrFreeMarket(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling that finishes this activity is skipped
        // and only IntentLauncher.goHome runs.
        IntentLauncher.goHome(this);
    }
}
