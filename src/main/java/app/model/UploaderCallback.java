/*
 * Declares one callback method, onUploaderReady, which receives a TaskCallback2 instance.
 */
package app.model;

import com.dalveren.android.download.service.wm.TaskCallback2;

public interface UploaderCallback {
    void onUploaderReady(TaskCallback2 taskCallback);
}
