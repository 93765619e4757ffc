/*
 * Registers a smaller startup set than AppInitTaskProvider. At application creation, client,
 * tracing, logging, crash, Cronet, network, network quality and push setup are added as sync
 * tasks, and ConfigInitTask is the only async task. Base context attachment adds base context and
 * language setup. Main activity creation and first page inflation add nothing.
 */
package app.startup

import basecontext.BaseContextInitTask
import boot.InitConfig
import boot.addAsyncTasks
import boot.addSyncTasks
import com.dalveren.android.base.initmanager.core.ITaskProvider
import logging.CrashInitTask
import logging.LogInitTask
import app.init.CronetInitTask
import app.init.NetQualityInitTask
import app.init.NetworkInitTask
import push.PushSetupTask
import tasks.ClientInitTask
import app.startup.tasks.ConfigInitTask
import app.startup.tasks.LanguageInitTask
import trace.TraceInitTask

class DriverInitTaskProvider : ITaskProvider(){

    override fun whenMainActivityOnCreate(executor: InitConfig) {
        // empty
    }

    override fun whenApplicationOnCreate(executor: InitConfig) {
        executor.addSyncTasks(
            ClientInitTask,
            TraceInitTask(),
            LogInitTask(),
            CrashInitTask(),
            CronetInitTask(),
            NetworkInitTask,
            NetQualityInitTask,
            PushSetupTask
        )

        executor.addAsyncTasks(
            ConfigInitTask
        )

    }
    override fun whenFirstPageFinishedInflate(executor: InitConfig) {
        // empty
    }

    override fun whenAttachedBaseContext(executor: InitConfig) {
        executor.addSyncTasks(
            BaseContextInitTask(),
            LanguageInitTask
        )
    }

}
