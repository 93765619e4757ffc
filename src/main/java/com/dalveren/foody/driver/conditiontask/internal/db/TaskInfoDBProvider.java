/*
 * Keeps one TaskInfoDB per owner id and returns the one for whichever id the TaskOwner provider
 * reports at call time. A change of id therefore switches databases, while earlier ones stay
 * cached in databases. Every read and write of that map happens under LOCK.
 */
package com.dalveren.foody.driver.conditiontask.internal.db;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import taskutil.ConditionTaskScope;
import account.TaskOwner;

public final class TaskInfoDBProvider {

    @NotNull
    public static final TaskInfoDBProvider INSTANCE = new TaskInfoDBProvider();


    @NotNull
    public static final Object LOCK = new Object();


    @NotNull
    public static final HashMap<String, TaskInfoDB> databases = new HashMap<>();


    // Returns the cached database for the current id, creating it on first use; null when the id is empty.
    public static TaskInfoDB getDatabase() {
        String id = (String) TaskOwner.Companion.getIdProvider().invoke();

        TaskInfoDB taskInfoDB;
        synchronized (LOCK) {
            if(id.length() > 0) {
                Map<String, TaskInfoDB> cache = databases;
                taskInfoDB = cache.get(id);
                if(taskInfoDB == null) {
                    // Creating the database inside the lock means concurrent first calls for the
                    // same id share one instance instead of opening two.
                    taskInfoDB = TaskInfoDB.Companion.create(id);
                    cache.put(id, taskInfoDB);
                }

            }else {
                ConditionTaskScope.log("[DB] id is empty");
                taskInfoDB = null;
            }
        }
        return taskInfoDB;
    }
}
