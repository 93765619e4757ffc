package com.dalveren.shpssdk.callback;

/**
 * Completion callback
 */
public interface CompletionCallback {
    /**
     * On completion
     *
     * @param success     whether is successful
     * @param errorString error message if fail
     */
    void onComplete(boolean success, String errorString);
}
