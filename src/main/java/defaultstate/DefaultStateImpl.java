/*
 * Tracks a set of tasks behind the object's lock and reports itself active while any remain.
 * Equality decides what counts as a duplicate, and insertion order is kept.
 */
package defaultstate;

import java.util.LinkedHashSet;
import java.util.Set;

import processtask.ProcessTask;
import state.ProcessStateHandler;

/**
 * The default handler: it keeps any number of tasks at once, each one once.
 */
public class DefaultStateImpl implements ProcessStateHandler {
    public static final int STATUS_IDLE = 0;

    public static final int STATUS_ACTIVE = 1;

    private final Set<ProcessTask> tasks = new LinkedHashSet<>();

    @Override
    public synchronized boolean addTask(ProcessTask task) {
        // Returns false for null or for a task already held, so the caller can tell whether it was
        // added.
        return task != null && tasks.add(task);
    }

    @Override
    public synchronized void removeTask(ProcessTask task) {
        tasks.remove(task);
    }

    @Override
    public synchronized boolean isActive() {
        return !tasks.isEmpty();
    }

    @Override
    public int getStatus() {
        // This method holds no lock itself, but it reads through the locked isActive.
        return isActive() ? STATUS_ACTIVE : STATUS_IDLE;
    }

    @Override
    public synchronized int getCount() {
        return tasks.size();
    }
}
