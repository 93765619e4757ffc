package com.dalveren.shpssdk.download.task;

/** Progress of the file with index fileIndex of a body: sent of total bytes. */
public interface ProgressListener {
    void onProgress(int fileIndex, long sent, long total);
}
