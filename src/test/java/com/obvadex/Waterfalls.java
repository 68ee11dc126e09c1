package com.obvadex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvadex.stubs.MediationServer;

import org.json.JSONException;
import org.json.JSONObject;

/** Waterfall entries for the server stand-in's positions, and what the app and the server saw. */
final class Waterfalls {
    private Waterfalls() {
    }

    /** A network's slot id: numeric, as KS parses it. */
    static String slot(int from) {
        return String.valueOf(4200 + from);
    }

    static String entry(int from, String slot) {
        return "{\"ad_from\":" + from + ",\"unionInfo\":{\"appId\":\"app" + from + "\",\"positionId\":\"" + slot + "\",\"appKey\":\"key\"}}";
    }

    /** One position a network, "<prefix><ad_from>", each with the network's entry. */
    static String positions(String prefix, int... networks) {
        StringBuilder positions = new StringBuilder();
        for (int from : networks) {
            positions.append(positions.length() == 0 ? "{" : ",").append('"').append(prefix).append(from).append("\":[")
                    .append(entry(from, slot(from))).append(']');
        }
        return positions.append('}').toString();
    }

    /** The action of a BI event body. */
    static JSONObject action(String body) throws JSONException {
        return new JSONObject(body).getJSONArray("action").getJSONObject(0);
    }

    /** Whether the server got the BI event for the position from the network (and with the error code, if given). */
    static boolean reported(MediationServer server, String actname, String position, int from, String errorCode) {
        for (String event : server.events()) {
            if (event.contains("\"actname\":\"" + actname + "\"") && event.contains("\"codeid\":\"" + position + "\"")
                    && event.contains("\"adfrom\":\"" + from + "\"")
                    && (errorCode == null || event.contains("\"errorcode\":\"" + errorCode + "\""))) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the TextViews under the view. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + ";";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
