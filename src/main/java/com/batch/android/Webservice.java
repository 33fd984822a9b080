package com.batch.android;

import com.batch.android.core.WebserviceClient.RequestCategory;

/**
 * A webservice call that the {@link WebserviceQueue} runs
 */
public interface Webservice extends Runnable {
    String getWebserviceName();

    RequestCategory getCategory();
}
