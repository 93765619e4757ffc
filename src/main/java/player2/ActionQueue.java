/*
 * Holds tasks to run against one player. Each executeAll pass runs every queued task in insertion
 * order and prints any exception it throws. A task is removed only once its isDone reports true,
 * so an unfinished task runs again on the next pass.
 */
package player2;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 动作队列（依次执行的动作任务）。
 */
public class ActionQueue {

    public final BaseBusinessVideoPlayer<?> player;
    public final List<ActionTask> actions = new LinkedList<>();

    public ActionQueue(@NonNull BaseBusinessVideoPlayer<?> player) {
        this.player = player;
    }

    /**
     * 执行所有已注册但尚未完成的动作。
     */
    public void executeAll() {
        Iterator<ActionTask> iterator = actions.iterator();
        while (iterator.hasNext()) {
            ActionTask actionTask = iterator.next();
            try {
                actionTask.execute(player);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Checked even after an exception, so a task that threw but reports done is still
            // dropped.
            if (actionTask.isDone()) {
                iterator.remove();
            }
        }
    }


    /**
     * 通过队列的方式执行命令，并通过isDone()决定该命令是否被执行完毕
     */
    public void add(ActionTask actionTask) {
        // Null tasks are silently ignored.
        if (actionTask == null) return;
        actions.add(actionTask);
    }

    public interface ActionTask {
        void execute(BaseBusinessVideoPlayer<?> player);

        boolean isDone();
    }
}
