/*
 * State handler that tracks process tasks and reports whether it is active, a status code and a
 * count.
 */
package state;

import processtask.ProcessTask;

public interface ProcessStateHandler {
    boolean addTask(ProcessTask task);

    void removeTask(ProcessTask task);

    boolean isActive();

    int getStatus();

    int getCount();
}
