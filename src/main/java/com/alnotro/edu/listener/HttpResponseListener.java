/*
 * Result callback for an HTTP call: JSON on success or the throwable on failure, each tagged with
 * the method string.
 */
package com.alnotro.edu.listener;

import org.json.JSONObject;

public interface HttpResponseListener {

    void onSuccess(JSONObject jb, String method);

    void onFailure(Throwable throwable, String method);
}
