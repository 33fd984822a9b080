package com.batch.android;

/**
 * Told when each webservice starts and ends; logs how each one went
 */
final class WebserviceManager {
    private static final WebserviceManager instance = new WebserviceManager();

    static WebserviceManager getInstance() {
        return instance;
    }

    void onStarted(Webservice webservice) {
        Logger.internal(webservice.getWebserviceName() + " started");
    }

    void onEnded(Webservice webservice, boolean success) {
        Logger.internal(webservice.getWebserviceName() + (success ? " succeeded" : " failed"));
    }
}
