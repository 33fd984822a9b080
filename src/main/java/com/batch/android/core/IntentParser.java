package com.batch.android.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.batch.android.Logger;

/**
 * Reads what Batch needs from the intent that starts an activity: the unlock code of a link
 * (query parameter "batchcode" of its data URI) and, for an activity opened from a notification,
 * the push data that appendBatchData copied into it. An intent is read once: a later parser of the
 * same intent (the activity started again) finds nothing.
 */
public final class IntentParser
{
    private static final String PAYLOAD_KEY = "batchPushPayload";

    private static final String HANDLED_KEY = "com.batch.android.intent.handled";

    private String token;

    private PushMessage pushMessage;

    private boolean fromPush;

    public IntentParser(Activity activity)
    {
        this(activity.getIntent());
    }

    public IntentParser(Intent intent)
    {
        if (intent == null || intent.getBooleanExtra(HANDLED_KEY, false))
        {
            return;
        }
        intent.putExtra(HANDLED_KEY, true);

        Uri data = intent.getData();
        if (data != null && data.isHierarchical())
        {
            token = data.getQueryParameter("batchcode");
        }

        String payload = intent.getStringExtra(PAYLOAD_KEY);
        if (payload != null)
        {
            fromPush = true;
            try
            {
                pushMessage = new PushMessage(payload);
            }
            catch (Exception e)
            {
                Logger.internal("Unreadable push payload in the start intent", e);
            }
        }
    }

    /**
     * @return the unlock code the intent carries, or null
     */
    public String getToken(Context context)
    {
        return token;
    }

    public boolean isOpenedFromPush(Context context)
    {
        return fromPush;
    }

    /**
     * @return the custom payload of the push that opened the activity, or null
     */
    public String getCustomPayload(Context context)
    {
        return pushMessage == null ? null : pushMessage.getCustomPayload();
    }

    /**
     * @return the push that opened the activity, or null if there is none or it is unreadable
     */
    public PushMessage getPushMessage()
    {
        return pushMessage;
    }
}
