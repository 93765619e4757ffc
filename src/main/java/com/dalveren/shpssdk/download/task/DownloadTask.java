package com.dalveren.shpssdk.download.task;

/** One request of the SDK's HTTP client, run on the client's dispatcher. */
public interface DownloadTask {
    void enqueue(DownloadCallback callback);
}
