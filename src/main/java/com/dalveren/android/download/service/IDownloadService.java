/*
 * Declares a download service: initialize it with a client config, build a DownloadTask from a
 * per-task config, then enqueue or cancel batches of tasks, or cancel them all.
 */
package com.dalveren.android.download.service;

import com.dalveren.android.download.service.config.DownloadTaskConfig;
import com.dalveren.android.spear.SpearService;

import clientconfig.DownloadClientConfig;

import listener.DownloadListener;

import task.DownloadTask;

import org.jetbrains.annotations.NotNull;

@SpearService
public interface IDownloadService {

    void init(@NotNull DownloadClientConfig downloadClientConfig);

    @NotNull
    DownloadTask build(
            @NotNull DownloadTaskConfig downloadTaskConfig
    );

    void enqueue(@NotNull DownloadTask[] downloadTasks, DownloadListener downloadListener);

    void cancel(@NotNull DownloadTask[] downloadTasks);

    void cancelAll();

}
