/*
 * RequestManager reports HTTP 200 responses to onSuccess and every other outcome to onFailure.
 */
package com.dalveren.shpssdk.network2;

import com.dalveren.shpssdk.network.HttpResponse;

public interface ResponseCallback {
    void onSuccess(HttpResponse httpResponse);

    void onFailure(int statusCode, String message);

    void onCancel();
}
