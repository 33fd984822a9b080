package com.batch.android;

import android.content.Context;

import com.batch.android.core.WebserviceClient;
import com.batch.android.request.EventType;
import com.batch.android.request.RequestItem;
import com.batch.android.request.response.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the webservices. The request is an HTTP POST of {"requests":[item, ...], "ids":{...}},
 * each item a JSON object with its "type" ({@link EventType}) and fields, the ids those of the
 * install (see {@link #getIds()}); the server answers
 * {"responses":[response, ...]}, each with the "type" it answers, a "status" ({@link ResponseStatus})
 * and its fields. HTTP 401 means an invalid API key, 403 a deactivated one.
 * The URL pattern takes the API key first, then the webservice's own arguments; the ws.*.pattern
 * parameter of the webservice ({@link WebserviceParameters}) replaces the built-in one when set.
 */
abstract class BaseWebservice extends WebserviceClient implements Webservice {
    /**
     * Application context
     */
    protected Context context;

    private Map<String, String> parameters;

    private Map<EventType, Response> responses = new HashMap<>();

    protected BaseWebservice(Context context, HttpMethod method, String urlPattern, String... args)
            throws MalformedURLException {
        super(null, method);
        if (context == null) {
            throw new NullPointerException("Null context");
        }
        this.context = context.getApplicationContext();
        this.parameters = WebserviceParameters.getInstance().getParameters();

        String pattern = parameters.containsKey(getPatternKey()) ? parameters.get(getPatternKey()) : urlPattern;
        Object[] formatArgs = new Object[args.length + 1];
        formatArgs[0] = Batch.config == null ? null : Batch.config.apiKey;
        System.arraycopy(args, 0, formatArgs, 1, args.length);
        this.url = new URL(String.format(pattern, formatArgs));
    }

    protected abstract List<RequestItem> buildRequests();

    @Override
    protected JSONObject getPostData() throws JSONException {
        JSONArray requests = new JSONArray();
        for (RequestItem item : buildRequests()) {
            requests.put(item.toJSON());
        }
        return new JSONObject().put("requests", requests).put("ids", getIds());
    }

    /**
     * The ids of this install that Batch keeps while started: install id and date, custom id, the
     * device id (read only under shouldUseAndroidID) and, under shouldUseAdvertisingID, the
     * advertising id once known. An unknown id is left out.
     */
    private JSONObject getIds() throws JSONException {
        JSONObject ids = new JSONObject();
        InstallInfo installInfo = Batch.getInstallInfo();
        if (installInfo != null) {
            ids.put("install_id", installInfo.getInstallId()).put("install_date", installInfo.getInstallDate().getTime());
        }
        AppAccountManager accounts = Batch.getAccountManager();
        if (accounts != null) {
            ids.put("custom_id", accounts.getCustomId());
        }
        AdvertisingId advertising = Batch.getAdvertisingId();
        if (advertising != null) {
            ids.put("device_id", advertising.getDeviceId());
            if (Batch.shouldUseAdvertisingID() && advertising.isReady()) {
                ids.put("advertising_id", advertising.getAdvertisingId());
            }
        }
        return ids;
    }

    /**
     * Read the responses of the answer
     */
    protected void handleResponse(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("responses");
        for (int i = 0; i < array.length(); i++) {
            Response response = Response.parse(array.getJSONObject(i));
            responses.put(response.getType(), response);
        }
    }

    /**
     * @return the response of the given type, or null when the answer has none
     */
    protected <T extends Response> T getResponse(Class<T> type, EventType eventType) {
        Response response = responses.get(eventType);
        return type.isInstance(response) ? type.cast(response) : null;
    }

    /**
     * Run of the tasks: their item's response status SUCCESS is a success, anything else a failure
     */
    protected void runTask(EventType type, TaskResult callback) {
        WebserviceManager.getInstance().onStarted(this);
        JSONObject json;
        try {
            json = execute();
            WebserviceManager.getInstance().onEnded(this, true);
        } catch (WebserviceException e) {
            Logger.error("Error on " + getWebserviceName() + " : " + e.getErrorType().toString(), e.getCause());
            WebserviceManager.getInstance().onEnded(this, false);
            switch (e.getErrorType()) {
                case NETWORK_ERROR:
                    callback.onFailure(FailReason.NETWORK_ERROR);
                    break;
                case INVALID_API_KEY:
                    callback.onFailure(FailReason.INVALID_API_KEY);
                    break;
                case DEACTIVATED_API_KEY:
                    callback.onFailure(FailReason.DEACTIVATED_API_KEY);
                    break;
                default:
                    callback.onFailure(FailReason.UNEXPECTED_ERROR);
            }
            return;
        }
        boolean success;
        try {
            handleResponse(json);
            Response response = getResponse(Response.class, type);
            success = response != null && response.getStatus() == ResponseStatus.SUCCESS;
        } catch (Exception e) {
            Logger.error("Error while reading " + getWebserviceName() + " response", e);
            success = false;
        }
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailure(FailReason.UNEXPECTED_ERROR);
        }
    }

    private int getIntParameter(String key, int defaultValue) {
        try {
            return parameters.containsKey(key) ? Integer.parseInt(parameters.get(key)) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    protected int getConnectTimeout() {
        return getIntParameter(getConnectTimeoutKey(), 10000);
    }

    @Override
    protected int getReadTimeout() {
        return getIntParameter(getReadTimeoutKey(), 10000);
    }

    @Override
    protected int getMaxRetryCount() {
        return getIntParameter(getRetryKey(), 0);
    }

    protected abstract String getPatternKey();

    protected abstract String getConnectTimeoutKey();

    protected abstract String getReadTimeoutKey();

    protected abstract String getRetryKey();

    // The "webservices profile" and cryptor keys name settings this client does not use: the
    // body and the answer are plain JSON
    protected String getPropertyKey() {
        return null;
    }

    protected String getGetCryptorTypeKey() {
        return null;
    }

    protected String getGetCryptorModeKey() {
        return null;
    }

    protected String getPostCryptorTypeKey() {
        return null;
    }

    protected String getReadCryptorTypeKey() {
        return null;
    }
}
