package com.batch.android;

import android.content.Context;

import com.batch.android.core.WebserviceClient.HttpMethod;
import com.batch.android.core.WebserviceClient.RequestCategory;
import com.batch.android.core.WebserviceClient.WebserviceException;
import com.batch.android.request.ConditionalRequest;
import com.batch.android.request.EventType;
import com.batch.android.request.RequestItem;
import com.batch.android.request.response.ConditionalResponse;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Class representing the webservice used to send the campaign interactions
 *
 */
class CallbackWebservice extends BaseWebservice implements Webservice {
    /**
     * Conditions
     */
    private List<Condition> conditions = new ArrayList<>();

    /**
     * Callback
     */
    private ResultListener listener;

    /**
     * Bare construction, initialise the callback {@link ResultListener} and the conditions to met
     *
     * @param context Application context
     * @param listener Result listener cannot be null
     * @param conditions List of conditions cannot be null
     *
     * @throws MalformedURLException If the base address of the webservice is malformed
     * @throws NullPointerException If listener or conditions are null
     */
    protected CallbackWebservice(Context context, ResultListener listener, List<Condition> conditions)
            throws MalformedURLException {
        super(context, HttpMethod.POST, "https://ws.service.example/a/1.4/a/%s");

        // These checks run after the base constructor because the super call must come first. The
        // base setup therefore has already run when either check throws.
        if (listener == null) {
            throw new NullPointerException("Null listener");
        }
        if (conditions == null) {
            throw new NullPointerException("Null conditions");
        }
        this.listener = listener;
        // Conditions are copied into this list, so changes to the caller's list after construction
        // do not alter the request.
        this.conditions.addAll(conditions);
    }

    /**
     * Build the requests to send
     */
    @Override
    protected List<RequestItem> buildRequests() {
        // Exactly one conditional request is sent. Its response is read back under the conditional
        // event type in run().
        List<RequestItem> ret = new ArrayList<>(1);
        ret.add(new ConditionalRequest(context, conditions));
        return ret;
    }

    /**
     * Main execution method, starts the callback web service
     */
    @Override
    public void run() {
        try {
            Logger.debug("callback webservice started");
            WebserviceManager.getInstance().onStarted(this);

            JSONObject json;
            try {
                json = execute();
                // The request counts as finished successfully once it returns, before parsing. A
                // later parsing failure still reports UNEXPECTED_ERROR to the listener.
                WebserviceManager.getInstance().onEnded(this, true);
            } catch (WebserviceException e) {
                Logger.error("Error on CallbackWebservice : " + e.getErrorType().toString(), e.getCause());
                WebserviceManager.getInstance().onEnded(this, false);

                // Notifying the listener
                switch (e.getErrorType()) {
                    case NETWORK_ERROR:
                        listener.onFailure(FailReason.NETWORK_ERROR);
                        break;
                    case INVALID_API_KEY:
                        listener.onFailure(FailReason.INVALID_API_KEY);
                        break;
                    case DEACTIVATED_API_KEY:
                        listener.onFailure(FailReason.DEACTIVATED_API_KEY);
                        break;
                    // Any other reason is reported as UNEXPECTED_ERROR.
                    default:
                        listener.onFailure(FailReason.UNEXPECTED_ERROR);
                }
                // Returning here keeps the success path from also notifying the listener.
                return;
            }

            // Read the JSON response and extract responses
            handleResponse(json);

            // Gather executed conditions
            CallbackResult callbackResult = new CallbackResult();
            ConditionalResponse conditionalResponse = getResponse(ConditionalResponse.class, EventType.CONDITIONAL);
            // A missing conditional response is turned into an exception so the outer catch
            // reports UNEXPECTED_ERROR rather than an empty success.
            if (conditionalResponse == null) {
                throw new NullPointerException("Missing conditional response");
            }
            callbackResult.conditions.addAll(conditionalResponse.getConditions());

            Logger.debug("callback webservice ended");

            // Notify the listener of the result
            listener.onSuccess(callbackResult);
        } catch (Exception e) {
            // This also catches an exception thrown by onSuccess, in which case the listener
            // receives onFailure after onSuccess.
            Logger.error("Error on CallbackWebservice response reading", e);
            listener.onFailure(FailReason.UNEXPECTED_ERROR);
        }
    }

    /**
     * Get the task identifier
     *
     * @return A prefix plus an identifier representing the Webservice instance
     */
    @Override
    public String getWebserviceName() {
        // This is a fixed string, so every instance returns the same identifier.
        return "Batch/callbackws";
    }

    /**
     * Get the task category
     */
    @Override
    public RequestCategory getCategory() {
        return RequestCategory.GENERAL;
    }

    /**
     * Get the "webservices profile" keys to read the corresponding config values
     */
    @Override
    protected String getPropertyKey() {
        return "ws.callback.property";
    }

    /**
     * Each key names this webservice's entry in the configuration. All of them share the
     * ws.callback prefix.
     */
    @Override
    protected String getPatternKey() {
        return "ws.callback.pattern";
    }

    @Override
    protected String getGetCryptorTypeKey() {
        return "ws.callback.getcryptor.type";
    }

    @Override
    protected String getGetCryptorModeKey() {
        return "ws.callback.getcryptor.mode";
    }

    @Override
    protected String getPostCryptorTypeKey() {
        return "ws.callback.postcryptor.type";
    }

    @Override
    protected String getReadCryptorTypeKey() {
        return "ws.callback.readcryptor.type";
    }

    @Override
    protected String getConnectTimeoutKey() {
        return "ws.callback.connect.timeout";
    }

    @Override
    protected String getReadTimeoutKey() {
        return "ws.callback.read.timeout";
    }

    @Override
    protected String getRetryKey() {
        return "ws.callback.retry";
    }
}
