package com.syvano.liven.util;

import android.view.View;

/**
 * Closes the dialog it was built with when tapped.
 */
final class DismissDialogListener implements View.OnClickListener {

    final android.support.v7.a.s dialog;

    DismissDialogListener(android.support.v7.a.s dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
