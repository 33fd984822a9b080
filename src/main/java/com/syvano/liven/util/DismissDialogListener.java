/*
 * Click listener that closes the dialog it was given; showUpgradeDialog attaches it to the dismiss
 * button.
 */
package com.syvano.liven.util;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {

    final android.app.AlertDialog dialog;

    DismissDialogListener(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
