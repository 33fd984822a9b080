/*
 * Asks the server to restore what was unlocked before and passes the result to a RestoreListener.
 * buildRequests sends a single RestoreRequest. run executes it through the base class, tells
 * WebserviceManager when the call starts and ends, reads the RESTORE response and copies its items
 * and codes into a RestoreResult. A run ends in onRestoreSuccess, or in onRestoreFailure carrying
 * only a FailReason.
 */
package com.batch.android;

import android.content.Context;

import com.batch.android.core.WebserviceClient.HttpMethod;
import com.batch.android.core.WebserviceClient.RequestCategory;
import com.batch.android.core.WebserviceClient.WebserviceException;
import com.batch.android.request.EventType;
import com.batch.android.request.RequestItem;
import com.batch.android.request.RestoreRequest;
import com.batch.android.request.response.RestoreResponse;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Webservice to restore unlocked content.
 */
class RestoreWebservice extends BaseWebservice implements Webservice {

    /**
     * The listener to call at the end of the execution
     */
    private RestoreListener listener;

    /**
     * Constructor
     *
     * @param context
     * @param listener The listener that will be notified.
     * @throws MalformedURLException
     */
    protected RestoreWebservice(Context context,
                                RestoreListener listener) throws MalformedURLException {
        super(context, HttpMethod.POST, "https://ws.batch.com/a/1.4/r/%s");

        // A null listener is rejected here because run calls it on every outcome without checking
        // it.
        if (listener == null) {
            throw new NullPointerException("Null listener");
        }

        this.listener = listener;
    }

    @Override
    protected List<RequestItem> buildRequests() {
        List<RequestItem> list = new ArrayList<RequestItem>(1);

        // Prepare restore request
        // The restore request is the only request item.
        list.add(new RestoreRequest(this.context));

        return list;
    }

    @Override
    public void run() {
        try {
            Logger.info("restore webservice started");
            WebserviceManager.getInstance().onStarted(this);
            JSONObject json = null;

            try {
                json = execute();
                // The end is reported as successful before the body is read, so a later read error
                // still counts as a success for the manager.
                WebserviceManager.getInstance().onEnded(this, true);
            } catch (WebserviceException e) {
                Logger.error("Error on RestoreWebservice : " + e.getErrorType().toString(), e.getCause());
                WebserviceManager.getInstance().onEnded(this, false);

                // Network errors and the two API key errors keep their own reason; any other error
                // type becomes UNEXPECTED_ERROR.
                switch (e.getErrorType()) {
                    case NETWORK_ERROR:
                        listener.onRestoreFailure(FailReason.NETWORK_ERROR);
                        break;
                    case INVALID_API_KEY:
                        listener.onRestoreFailure(FailReason.INVALID_API_KEY);
                        break;
                    case DEACTIVATED_API_KEY:
                        listener.onRestoreFailure(FailReason.DEACTIVATED_API_KEY);
                        break;
                    default:
                        listener.onRestoreFailure(FailReason.UNEXPECTED_ERROR);
                        break;
                }
                return;
            }

            handleResponse(json);

            RestoreResult result = new RestoreResult();

            RestoreResponse response = getResponse(RestoreResponse.class, EventType.RESTORE);
            // A missing RESTORE response is thrown, so the outer catch reports it as
            // UNEXPECTED_ERROR.
            if (response == null) {
                throw new NullPointerException("Missing restore response");
            }

            // Items and codes are added to the result's own collections, so a response with both
            // lists empty still gives a successful, empty result.
            result.items.addAll(response.getItems());
            result.codes.addAll(response.getCodes());

            Logger.info("restore webservice ended");
            listener.onRestoreSuccess(result);
        } catch (Exception e) {
            // Any exception after the transport step, including the one thrown above, ends in
            // UNEXPECTED_ERROR.
            Logger.error("Error while reading RestoreWebservice response", e);
            listener.onRestoreFailure(FailReason.UNEXPECTED_ERROR);
        }
    }

    @Override
    public String getWebserviceName() {
        return "Batch/restorews";
    }

    @Override
    public RequestCategory getCategory() {
        return RequestCategory.GENERAL;
    }

    /**
     * These key names are handed to the base class for this webservice's settings; all of them
     * share the ws.restore prefix.
     */
    @Override
    protected String getPropertyKey() {
        return "ws.restore.property";
    }

    @Override
    protected String getPatternKey() {
        return "ws.restore.pattern";
    }

    @Override
    protected String getGetCryptorTypeKey() {
        return "ws.restore.getcryptor.type";
    }

    @Override
    protected String getGetCryptorModeKey() {
        return "ws.restore.getcryptor.mode";
    }

    @Override
    protected String getPostCryptorTypeKey() {
        return "ws.restore.postcryptor.type";
    }

    @Override
    protected String getReadCryptorTypeKey() {
        return "ws.restore.readcryptor.type";
    }

    @Override
    protected String getConnectTimeoutKey() {
        return "ws.restore.connect.timeout";
    }

    @Override
    protected String getReadTimeoutKey() {
        return "ws.restore.read.timeout";
    }

    @Override
    protected String getRetryKey() {
        return "ws.restore.retry";
    }
}
