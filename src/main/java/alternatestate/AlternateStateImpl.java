/*
 * Holds at most one ProcessTask, guarded by the object's lock. addTask refuses null and any second
 * task. removeTask clears the slot only for the same instance, compared by reference, so removing
 * any other task does nothing. Status and count follow from whether the slot is filled.
 */
package alternatestate;

import processtask.ProcessTask;
import state.ProcessStateHandler;

/**
 * The alternate handler: it keeps one task at a time, and refuses another until that one is removed.
 */
public class AlternateStateImpl implements ProcessStateHandler {
    public static final int STATUS_IDLE = 0;

    public static final int STATUS_ACTIVE = 1;

    private ProcessTask current;

    @Override
    public synchronized boolean addTask(ProcessTask task) {
        if (task == null || current != null) {
            return false;
        }
        current = task;
        return true;
    }

    @Override
    public synchronized void removeTask(ProcessTask task) {
        if (current == task) {
            current = null;
        }
    }

    @Override
    public synchronized boolean isActive() {
        return current != null;
    }

    @Override
    public int getStatus() {
        return isActive() ? STATUS_ACTIVE : STATUS_IDLE;
    }

    @Override
    public synchronized int getCount() {
        return current == null ? 0 : 1;
    }
}
