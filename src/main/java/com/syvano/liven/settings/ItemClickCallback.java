package com.syvano.liven.settings;

/**
 * Told which item of a horizontal picker was tapped.
 */
interface ItemClickCallback {

    void onItemClick(int position);
}
