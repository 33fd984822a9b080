/*
 * Sends a code with the conditions it needs to the server and reports whether the unlock succeeded
 * to a CodeCallbackListener. The constructor checks and stores the inputs, buildRequests wraps
 * them in one ConditionalUnlockRequest, and run executes the call through the base class, reads
 * the CONDITIONAL_CODE response and turns it into a listener call. run also tells
 * WebserviceManager when the call starts and when it ends, and the end is reported before the
 * response is parsed.
 */
package com.batch.android;

import android.content.Context;

import com.batch.android.core.WebserviceClient.HttpMethod;
import com.batch.android.core.WebserviceClient.RequestCategory;
import com.batch.android.core.WebserviceClient.WebserviceException;
import com.batch.android.request.ConditionalUnlockRequest;
import com.batch.android.request.EventType;
import com.batch.android.request.RequestItem;
import com.batch.android.request.response.ConditionalCodeResponse;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Webservice to retrieve unlocked contents after a call with completed conditions
 */
class CodeCallbackWebservice extends BaseWebservice implements Webservice {

    /**
     * Listener
     */
    private CodeCallbackListener listener;

    /**
     * Code to unlock
     */
    private String code;

    /**
     * Allow update flag sent with the request
     */
    private boolean allowUpdate;

    /**
     * Conditions to validate
     */
    private List<Condition> conditions = new ArrayList<>();

    /**
     * Constructor
     *
     * @param context
     * @param code
     * @param allowUpdate   allow update flag
     * @param listener
     * @param conditions    conditions to be sent with the call
     * @throws java.net.MalformedURLException
     */
    protected CodeCallbackWebservice(Context context, String code, boolean allowUpdate, CodeCallbackListener listener, List<Condition> conditions)
            throws MalformedURLException {
        // Java requires the superclass call first, so the code reaches the base constructor before
        // the null checks below run.
        super(context, HttpMethod.POST, "https://ws.batch.com/a/1.4/ap/%s/%s", code);

        if (listener == null) {
            throw new NullPointerException("Null listener");
        }

        if (conditions == null) {
            throw new NullPointerException("Null conditions");
        }

        if (code == null) {
            throw new NullPointerException("Null code");
        }

        this.listener = listener;
        this.code = code;
        this.allowUpdate = allowUpdate;
        // The conditions are copied into this object's own list, so later changes to the caller's
        // list do not change what is sent.
        this.conditions.addAll(conditions);
    }

    @Override
    protected List<RequestItem> buildRequests() {
        List<RequestItem> list = new ArrayList<RequestItem>(1);

        list.add(new ConditionalUnlockRequest(this.context, this.conditions, this.code, this.allowUpdate));

        return list;
    }

    @Override
    public void run() {
        try {
            Logger.info("code callback webservice started");

            // onStarted comes before execute. onEnded is then reported as true once execute
            // returns, or as false when it throws a WebserviceException.
            WebserviceManager.getInstance().onStarted(this);
            JSONObject json = null;

            try {
                json = execute();
                // Success is reported before the body is parsed, so a response that later fails to
                // parse still counts as a successful call for the manager while the listener gets
                // UNEXPECTED_ERROR.
                WebserviceManager.getInstance().onEnded(this, true);
            } catch (WebserviceException e) {
                Logger.error("Error on CallbackWebservice : " + e.getErrorType().toString(), e.getCause());
                WebserviceManager.getInstance().onEnded(this, false);

                // Transport errors carry no error info: network errors and the two API key errors
                // keep their own reason, and any other error type becomes UNEXPECTED_ERROR.
                switch (e.getErrorType()) {
                    case NETWORK_ERROR:
                        listener.onCodeCallbackFailure(code, FailReason.NETWORK_ERROR, null);
                        break;
                    case INVALID_API_KEY:
                        listener.onCodeCallbackFailure(code, FailReason.INVALID_API_KEY, null);
                        break;
                    case DEACTIVATED_API_KEY:
                        listener.onCodeCallbackFailure(code, FailReason.DEACTIVATED_API_KEY, null);
                        break;
                    default:
                        listener.onCodeCallbackFailure(code, FailReason.UNEXPECTED_ERROR, null);
                        break;
                }
                // Returning here stops response handling after a failure has been reported.
                return;
            }

            handleResponse(json);

            // Handle conditional responses
            ConditionalCodeResponse conditionResponse = getResponse(ConditionalCodeResponse.class, EventType.CONDITIONAL_CODE);
            // A missing response is thrown rather than reported here; the outer catch turns it
            // into UNEXPECTED_ERROR with null error info.
            if (conditionResponse == null) {
                throw new NullPointerException("Missing code conditional response");
            }

            // INVALID means the conditions did not match and becomes MISMATCH_CONDITIONS; any
            // status other than SUCCESS becomes UNEXPECTED_ERROR. Both pass on the server's error
            // info.
            if (conditionResponse.getStatus() == ResponseStatus.INVALID) {
                listener.onCodeCallbackFailure(code, FailReason.MISMATCH_CONDITIONS, conditionResponse.getErrorInfo());
            } else if (conditionResponse.getStatus() != ResponseStatus.SUCCESS) {
                listener.onCodeCallbackFailure(code, FailReason.UNEXPECTED_ERROR, conditionResponse.getErrorInfo());
            } else {
                CodeCallbackResult result = new CodeCallbackResult(this.code);

                // A SUCCESS status with no content reaches the outer catch, so the listener gets
                // UNEXPECTED_ERROR and no result.
                if (!conditionResponse.hasContent()) {
                    throw new IllegalStateException("A promo code must unlock at least 1 content");
                }
                result.content = conditionResponse.getContent();

                Logger.info("code callback webservice ended");
                listener.onCodeCallbackSuccess(result);
            }
        } catch (Exception e) {
            // Catches everything thrown after the transport step, including the exceptions raised
            // on purpose above, and reports UNEXPECTED_ERROR without error info.
            Logger.error("Error on CodeCallbackWebservice response reading", e);
            listener.onCodeCallbackFailure(code, FailReason.UNEXPECTED_ERROR, null);
        }
    }

    @Override
    public String getWebserviceName() {
        return "Batch/codecallbackws";
    }

    @Override
    public RequestCategory getCategory() {
        return RequestCategory.GENERAL;
    }

    /**
     * These key names are handed to the base class for this webservice's settings; each one begins
     * with ws.codecallback.
     */
    @Override
    protected String getPropertyKey() {
        return "ws.codecallback.property";
    }

    @Override
    protected String getPatternKey() {
        return "ws.codecallback.pattern";
    }

    @Override
    protected String getGetCryptorTypeKey() {
        return "ws.codecallback.getcryptor.type";
    }

    @Override
    protected String getGetCryptorModeKey() {
        return "ws.codecallback.getcryptor.mode";
    }

    @Override
    protected String getPostCryptorTypeKey() {
        return "ws.codecallback.postcryptor.type";
    }

    @Override
    protected String getReadCryptorTypeKey() {
        return "ws.codecallback.readcryptor.type";
    }

    @Override
    protected String getConnectTimeoutKey() {
        return "ws.codecallback.connect.timeout";
    }

    @Override
    protected String getReadTimeoutKey() {
        return "ws.codecallback.read.timeout";
    }

    @Override
    protected String getRetryKey() {
        return "ws.codecallback.retry";
    }
}
