package com.batch.android;

/**
 * Status the server gives a request item
 */
public enum ResponseStatus {
    SUCCESS, ERROR, INVALID, CONDITIONAL
}
