/*
 * A handle to one download: callers read its progress, which may be null, and its status, attach
 * listeners, which may also be null, and cancel or release it.
 */
package task;

import androidx.annotation.Nullable;

import com.dalveren.android.download.service.data.DownloadStatus;
import com.dalveren.android.download.service.wm.TaskCallback2;

import downloadprogress.DownloadProgress;
import listener.DownloadListener;

/** One download built by the download service from its config. */
public interface DownloadTask {
    void release();

    void cancel();

    @Nullable
    DownloadProgress getProgress();

    DownloadStatus getStatus();

    void setCallback(@Nullable DownloadListener callback);

    void addTaskCallback(@Nullable TaskCallback2 callback);
}
