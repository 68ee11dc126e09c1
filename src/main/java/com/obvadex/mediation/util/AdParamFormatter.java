package com.obvadex.mediation.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Formats request and response bodies for the logs.
 */
public class AdParamFormatter {
    /**
     * JSON objects and arrays come back indented by two spaces; any other text, or text that
     * does not parse, comes back unchanged.
     */
    public static String format(String text) {
        if (text == null) {
            return null;
        }
        try {
            String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(2);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            // not JSON: logged as it is
        }
        return text;
    }
}
