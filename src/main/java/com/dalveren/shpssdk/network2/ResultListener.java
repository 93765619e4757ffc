/*
 * Listener that receives either a text message or an error code with a message.
 */
package com.dalveren.shpssdk.network2;

public interface ResultListener {
    void onMessage(String message);

    void onCodeError(int code, String message);
}
