/*
 * One metric as KMonitor sends it: its type, its cost in milliseconds, an optional detail text and
 * the common fields, turned into flat JSON by toJson.
 */
package com.ixleria.apm.metrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** One measurement of the monitor: its type, value in milliseconds and the common fields. */
public class AbsMetrics {
    private final String type;
    private final long costMillis;
    private final String detail;
    private final Map<String, String> common;

    public AbsMetrics(String type, long costMillis, String detail, Map<String, String> common) {
        this.type = type;
        this.costMillis = costMillis;
        this.detail = detail;
        this.common = common;
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("cost", costMillis);
            json.put("detail", detail);
            // Common entries go in after the fixed fields, so a common key named type, cost or
            // detail replaces that field. JSONObject.put with a null value drops the key, so a
            // launch metric has no detail.
            if (common != null) {
                for (Map.Entry<String, String> entry : common.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
