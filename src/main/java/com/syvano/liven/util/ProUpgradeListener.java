/*
 * Click listener for the upgrade dialog's upgrade button; opens the pro store page with the
 * context given at construction.
 */
package com.syvano.liven.util;

import android.content.Context;
import android.view.View;

final class ProUpgradeListener implements View.OnClickListener {

    final Context context;

    ProUpgradeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        IntentLauncher.openProMarket(context);
    }
}
