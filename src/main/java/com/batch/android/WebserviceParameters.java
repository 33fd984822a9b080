package com.batch.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Webservice parameters (the ws.* keys: URL patterns, timeouts, retries), set as Java system
 * properties, e.g. -Dws.code.pattern=http://127.0.0.1:8787/a/1.4/p/%s/%s
 */
public final class WebserviceParameters {
    private static final WebserviceParameters instance = new WebserviceParameters();

    public static WebserviceParameters getInstance() {
        return instance;
    }

    /**
     * @return the ws.* parameters currently set
     */
    public Map<String, String> getParameters() {
        Map<String, String> ret = new HashMap<>();
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("ws.")) {
                ret.put(key, System.getProperty(key));
            }
        }
        return ret;
    }
}
