/*
 * Outcomes that addWallpaper returns: success, or which step of adding failed.
 */
package com.syvano.liven.storage;

public enum SaveResult {
    SUCCESS,
    FAILED_SAVE_BITMAP,
    FAILED_HASHING,
    ALREADY_ADDED,
    FAILED_RENAME,
    NO_UNOCCUPIED_SLOT
}
