/*
 * Holds one CompletionCallback; setCallback replaces any earlier one, and getCallback returns null
 * until something is set.
 */
package com.dalveren.shpssdk.util.holder;

import com.dalveren.shpssdk.callback.CompletionCallback;

public class CallbackHolder {
    private CompletionCallback callback;

    public void setCallback(CompletionCallback completionCallback) {
        this.callback = completionCallback;
    }

    public CompletionCallback getCallback() {
        return this.callback;
    }
}
