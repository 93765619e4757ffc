package com.dalveren.shpssdk.download.task;

import com.dalveren.shpssdk.network.HttpResponse;

/** The outcome of one request: the answer (any status) or the exception that stopped it. */
public interface DownloadCallback {
    void onSuccess(HttpResponse response);

    void onError(Exception e);
}
