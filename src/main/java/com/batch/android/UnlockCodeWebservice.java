/*
 * Sends a promo code to the server and reports the unlock outcome to an UnlockCodeListener. run
 * executes a single CodeRequest through the base class, marks the call as started and ended in
 * WebserviceManager, then maps the CODE response status to a listener call. When the server
 * answers CONDITIONAL and supplies conditions, no result is reported during this run. Instead a
 * CodeCallbackWebservice is queued with those conditions, and its outcome is forwarded to the same
 * listener later.
 */
package com.batch.android;

import android.content.Context;

import com.batch.android.core.WebserviceClient.HttpMethod;
import com.batch.android.core.WebserviceClient.RequestCategory;
import com.batch.android.core.WebserviceClient.WebserviceException;
import com.batch.android.request.CodeRequest;
import com.batch.android.request.EventType;
import com.batch.android.request.RequestItem;
import com.batch.android.request.response.CodeResponse;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Webservice to unlock a code.
 */
class UnlockCodeWebservice extends BaseWebservice implements Webservice {

    /**
     * The code to unlock
     */
    private String code;

    /**
     * The listener to call at the end of the execution
     */
    UnlockCodeListener listener;

    /**
     * Constructor
     *
     * @param context
     * @param code     The code the unlock content
     * @param listener The listener that will be notified.
     * @throws MalformedURLException
     */
    protected UnlockCodeWebservice(Context context,
                                   String code,
                                   UnlockCodeListener listener) throws MalformedURLException {
        super(context, HttpMethod.POST, "https://ws.batch.com/a/1.4/p/%s/%s", code);

        // Only the listener is checked; the code is stored as given and also becomes part of the
        // webservice name.
        if (listener == null) {
            throw new NullPointerException("Null listener");
        }

        this.code = code;
        this.listener = listener;
    }

    @Override
    protected List<RequestItem> buildRequests() {
        List<RequestItem> list = new ArrayList<RequestItem>(1);

        // Prepare code request
        list.add(new CodeRequest(this.context, this.code, false));

        return list;
    }

    @Override
    public void run() {
        try {
            Logger.info("unlock code webservice started for code : " + this.code);
            WebserviceManager.getInstance().onStarted(this);
            JSONObject json = null;

            try {
                json = execute();
                // Success is reported before parsing, so a malformed response still ends as a
                // successful call for the manager.
                WebserviceManager.getInstance().onEnded(this, true);
            } catch (WebserviceException e) {
                Logger.error("Error on UnlockCodeWebservice : " + e.getErrorType().toString(), e.getCause());
                WebserviceManager.getInstance().onEnded(this, false);

                // Transport failures carry null error info, and any error type other than the
                // three named ones becomes UNEXPECTED_ERROR.
                switch (e.getErrorType()) {
                    case NETWORK_ERROR:
                        listener.onUnlockCodeFailure(FailReason.NETWORK_ERROR, null);
                        break;
                    case INVALID_API_KEY:
                        listener.onUnlockCodeFailure(FailReason.INVALID_API_KEY, null);
                        break;
                    case DEACTIVATED_API_KEY:
                        listener.onUnlockCodeFailure(FailReason.DEACTIVATED_API_KEY, null);
                        break;
                    default:
                        listener.onUnlockCodeFailure(FailReason.UNEXPECTED_ERROR, null);
                        break;
                }
                return;
            }

            handleResponse(json);

            // Handle response
            CodeResponse response = getResponse(CodeResponse.class, EventType.CODE);

            if (response == null) {
                throw new NullPointerException("Missing code response");
            }

            // ERROR becomes UNEXPECTED_ERROR and INVALID becomes INVALID_CODE, both with the
            // server's error info. CONDITIONAL needs a second call. Any other status, SUCCESS
            // included, is treated as an unlock that must carry content.
            if (response.getStatus() == ResponseStatus.ERROR) {
                // Error status returned
                listener.onUnlockCodeFailure(FailReason.UNEXPECTED_ERROR, response.getErrorInfo());
            } else if (response.getStatus() == ResponseStatus.INVALID) {
                // Invalid code
                listener.onUnlockCodeFailure(FailReason.INVALID_CODE, response.getErrorInfo());
            } else if (response.getStatus() == ResponseStatus.CONDITIONAL) {
                // Check conditions
                if (!response.hasConditions()) {
                    // A CONDITIONAL answer with no conditions cannot be followed up, so it fails
                    // as UNEXPECTED_ERROR.
                    Logger.error("Unlockcode webservice didn't provide conditions for code : " + this.code + " with status " + response.getStatus().toString());
                    listener.onUnlockCodeFailure(FailReason.UNEXPECTED_ERROR, response.getErrorInfo());
                } else {
                    // The follow-up call goes through WebserviceQueue instead of running inline,
                    // with allowUpdate set to false. If its constructor throws, the outer catch
                    // reports UNEXPECTED_ERROR.
                    WebserviceQueue.getInstance(context).add(new CodeCallbackWebservice(this.context, this.code, false, new CodeCallbackListener() {
                                @Override
                                public void onCodeCallbackSuccess(CodeCallbackResult result) {
                                    // A passed condition check is reported with SUCCESS status and
                                    // the callback's content, not with the CONDITIONAL status
                                    // received here.
                                    listener.onUnlockCodeSuccess(new UnlockCodeResult(result.content, ResponseStatus.SUCCESS));
                                }

                                @Override
                                public void onCodeCallbackFailure(String code, FailReason reason, CodeErrorInfo errorInfo) {
                                    // The code argument is dropped because the unlock listener's
                                    // failure call takes no code; the reason and error info pass
                                    // through unchanged.
                                    listener.onUnlockCodeFailure(reason, errorInfo);
                                }
                            }, response.getConditions()));
                }
            } else {
                // A remaining status with no content throws, and the outer catch turns it into
                // UNEXPECTED_ERROR with null error info.
                if (!response.hasContent()) {
                    // No content unlocked
                    throw new IllegalStateException("A promo code must unlock at least 1 content");
                } else {
                    Logger.info("unlock code webservice ended");
                    // The server's own status goes into the result, so the caller sees which
                    // status came with the offer.
                    listener.onUnlockCodeSuccess(new UnlockCodeResult(response.getOffer(), response.getStatus()));
                }
            }
        } catch (Exception e) {
            // Catches everything after the transport step, including the exceptions raised on
            // purpose above.
            Logger.error("Error while reading UnlockCodeWebservice response", e);
            listener.onUnlockCodeFailure(FailReason.UNEXPECTED_ERROR, null);
        }
    }

    @Override
    public String getWebserviceName() {
        // The code makes each name distinct: code X gives Batch/unlockcodews/X.
        return "Batch/unlockcodews/" + this.code;
    }

    @Override
    public RequestCategory getCategory() {
        return RequestCategory.GENERAL;
    }


    /**
     * These key names are handed to the base class for this webservice's settings; all of them
     * share the ws.code prefix.
     */
    @Override
    protected String getPropertyKey() {
        return "ws.code.property";
    }

    @Override
    protected String getPatternKey() {
        return "ws.code.pattern";
    }

    @Override
    protected String getGetCryptorTypeKey() {
        return "ws.code.getcryptor.type";
    }

    @Override
    protected String getGetCryptorModeKey() {
        return "ws.code.getcryptor.mode";
    }

    @Override
    protected String getPostCryptorTypeKey() {
        return "ws.code.postcryptor.type";
    }

    @Override
    protected String getReadCryptorTypeKey() {
        return "ws.code.readcryptor.type";
    }

    @Override
    protected String getConnectTimeoutKey() {
        return "ws.code.connect.timeout";
    }

    @Override
    protected String getReadTimeoutKey() {
        return "ws.code.read.timeout";
    }

    @Override
    protected String getRetryKey() {
        return "ws.code.retry";
    }
}
