package com.batch.android;

/**
 * Styles of the notifications Batch shows; NONE shows none.
 */
@Keep
public enum PushNotificationType
{
    NONE,
    ALERT,
    SOUND,
    VIBRATE,
    LIGHTS
}
