/*
 * Base of a webservice call: a subclass supplies the JSON body, timeouts and retry count, and
 * execute posts the body to the URL and parses the answer as a JSON object. Each attempt opens and
 * then disconnects its own connection. Bad HTTP statuses, I/O failures and JSON failures become a
 * WebserviceException whose type says what failed, and only network errors are retried.
 */
package com.batch.android.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP client of the webservices: sends a JSON body and reads a JSON answer
 */
public abstract class WebserviceClient {
    /**
     * HTTP method of a webservice
     */
    public enum HttpMethod {
        POST
    }

    /**
     * Category of a webservice request
     */
    public enum RequestCategory {
        GENERAL
    }

    /**
     * Error of a webservice call
     */
    public static class WebserviceException extends Exception {
        private static final long serialVersionUID = 1L;

        public enum ErrorType {
            NETWORK_ERROR, INVALID_API_KEY, DEACTIVATED_API_KEY, SERVER_ERROR, UNEXPECTED_ERROR
        }

        private ErrorType errorType;

        public WebserviceException(ErrorType errorType, Throwable cause) {
            super(errorType.toString(), cause);
            this.errorType = errorType;
        }

        public ErrorType getErrorType() {
            return errorType;
        }
    }

    protected URL url;
    protected HttpMethod method;

    protected WebserviceClient(URL url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Body sent with the request
     */
    protected abstract JSONObject getPostData() throws JSONException;

    /**
     * In milliseconds, as HttpURLConnection takes them.
     */
    protected abstract int getConnectTimeout();

    protected abstract int getReadTimeout();

    protected abstract int getMaxRetryCount();

    /**
     * Send the request, retrying network errors, and return the JSON answer
     */
    protected JSONObject execute() throws WebserviceException {
        WebserviceException last = null;
        // The count is of retries, not attempts: with 2 the loop runs for i = 0, 1 and 2, so up to
        // three tries; with 0 there is a single try.
        for (int i = 0; i <= getMaxRetryCount(); i++) {
            try {
                return executeOnce();
            } catch (WebserviceException e) {
                // A key, server or unexpected error is thrown at once, without another try.
                if (e.getErrorType() != WebserviceException.ErrorType.NETWORK_ERROR) {
                    throw e;
                }
                last = e;
            }
        }
        // Reached only when every try failed with a network error; the error of the last try is
        // the one thrown.
        throw last;
    }

    private JSONObject executeOnce() throws WebserviceException {
        HttpURLConnection connection = null;
        try {
            // The body is built again on each try, before any connection opens, so a JSONException
            // from getPostData ends the call as UNEXPECTED_ERROR without touching the network.
            byte[] body = getPostData().toString().getBytes("UTF-8");
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(getConnectTimeout());
            connection.setReadTimeout(getReadTimeout());
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            int code = connection.getResponseCode();
            // 401 and 403 get their own types, and any other status outside 200 to 299, such as
            // 500 or 304, is a SERVER_ERROR. These are thrown inside the try but are not
            // IOExceptions, so they pass the catches below unchanged.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new WebserviceException(WebserviceException.ErrorType.INVALID_API_KEY, null);
            } else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new WebserviceException(WebserviceException.ErrorType.DEACTIVATED_API_KEY, null);
            } else if (code < 200 || code >= 300) {
                throw new WebserviceException(WebserviceException.ErrorType.SERVER_ERROR, new IOException("HTTP " + code));
            }
            return new JSONObject(read(connection.getInputStream()));
        } catch (IOException e) {
            throw new WebserviceException(WebserviceException.ErrorType.NETWORK_ERROR, e);
        } catch (JSONException e) {
            throw new WebserviceException(WebserviceException.ErrorType.UNEXPECTED_ERROR, e);
        } finally {
            // Runs on success and on every error, so no connection stays open between tries.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The answer is read in 4096-byte chunks until end of stream and decoded as UTF-8 only
        // once complete, so a multi-byte character split across two chunks still decodes
        // correctly.
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
