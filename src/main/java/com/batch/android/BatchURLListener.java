package com.batch.android;

/**
 * Global listener given the codes found in the intents that start the app. When it is set the app
 * redeems them itself; when not, Batch redeems them and tells the {@link BatchUnlockListener}.
 */
@Keep
public interface BatchURLListener
{
    void onURLCodeFound(String code);
}
