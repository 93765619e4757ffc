/*
 * Callback interface through which an init task reports its lifecycle: start, running, finished,
 * or an error together with its Exception.
 */
package com.dalveren.android.base.initmanager.core;

import org.jetbrains.annotations.NotNull;

public interface TaskCallback {
    void onFinished(@NotNull com.dalveren.android.base.initmanager.core.AbsInitTask task);

    void onError(@NotNull com.dalveren.android.base.initmanager.core.AbsInitTask task, @NotNull Exception e);

    void onRunning(@NotNull com.dalveren.android.base.initmanager.core.AbsInitTask task);

    void onStart(@NotNull com.dalveren.android.base.initmanager.core.AbsInitTask task);
}
