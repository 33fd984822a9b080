package com.batch.android.request;

/**
 * Type of a request item, and of the response that answers it
 */
public enum EventType {
    START, TRACKING, PUSH, CODE, CONDITIONAL_CODE, CONDITIONAL, RESTORE
}
