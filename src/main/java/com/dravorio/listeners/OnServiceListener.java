/*
 * Callbacks for a finished service call's JSON result or error message.
 */
package com.dravorio.listeners;

import org.json.JSONObject;

public interface OnServiceListener {
    void onServiceCompleted(JSONObject data, String tag);
    void onError(String message, String tag);
}
