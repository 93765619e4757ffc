/*
 * Builds one task graph for each of four init timings from configuration that subclasses supply,
 * and registers the non-empty ones with AppInitializer. buildTasks fixes the order:
 * attach-base-context first, then application-create, main-activity-create and first-page-inflate.
 * Each build passes the matching when* hook as the configuration lambda. Every builder works
 * through the shared TaskGraphManager object. It sets the graph name and timing before configure
 * and build, so the four builds run one after another. A graph whose start task leads straight to
 * its end task is dropped instead of being stored in graphMap.
 */
package com.dalveren.android.base.initmanager.core

import callback.TaskGraphManager
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import initializer.AppInitializer
import boot.InitConfig

/**
 * Provides the init tasks of each timing; the tasks of every timing are built into a task graph.
 */
abstract class ITaskProvider {
    private fun createApplicationOnCreatedGraph(configFuc: InitConfig.() -> Unit) {
        // reset() is called before setting the name and timing, so this build starts from the
        // builder's reset state rather than the previous graph's.
        TaskGraphManager.reset().setGraphName("ApplicationOnCreate")
            .setInitTiming(InitTiming.APPLICATION_ON_CREATE).configure(
                configFuc
            ).build()
            .takeIf {
                // isEmptyGraph is true when the start task's only successor is the end task,
                // meaning nothing was configured for this timing, so nothing is registered.
                !it.isEmptyGraph()
            }?.let {
                AppInitializer.graphMap.put(
                    InitTiming.APPLICATION_ON_CREATE,
                    it
                )
            }
    }

    private fun createAttachedBaseContextGraph(configFuc: InitConfig.() -> Unit) {
        TaskGraphManager
            .setGraphName("AttachBaseContext")
            .setInitTiming(
                InitTiming.ATTACH_BASE_CONTEXT
            )
            .configure(configFuc)
            .build()
            .takeIf {
                !it.isEmptyGraph()
            }?.let {
                AppInitializer.graphMap.put(
                    InitTiming.ATTACH_BASE_CONTEXT,
                    it
                )
            }
    }

    private fun createFirstPageFinishedInflateGraph(configFuc: InitConfig.() -> Unit) {
        TaskGraphManager.reset().setGraphName("FirstPageFinishedInflate")
            .setInitTiming(InitTiming.FIRST_PAGE_FINISHED_INFLATE).configure(
                configFuc
            ).build()
            .takeIf {
                !it.isEmptyGraph()
            }?.let {
                AppInitializer.graphMap.put(
                    InitTiming.FIRST_PAGE_FINISHED_INFLATE,
                    it
                )
            }
    }

    private fun createMainActivityOnCreatedGraph(configFuc: InitConfig.() -> Unit) {
        TaskGraphManager.reset().setGraphName("MainActivityOnCreate")
            .setInitTiming(InitTiming.MAIN_ACTIVITY_ON_CREATE).configure(
                configFuc
            ).build()
            .takeIf {
                !it.isEmptyGraph()
            }?.let {
                AppInitializer.graphMap.put(
                    InitTiming.MAIN_ACTIVITY_ON_CREATE,
                    it
                )
            }
    }

    /**
     * Each lambda's receiver is the InitConfig that TaskGraphManager configures, and that object
     * is what each when* hook receives as init.
     */
    internal fun buildTasks() {
        createAttachedBaseContextGraph {
            whenAttachedBaseContext(this)
        }
        createApplicationOnCreatedGraph {
            whenApplicationOnCreate(this)
        }
        createMainActivityOnCreatedGraph {
            whenMainActivityOnCreate(this)
        }
        createFirstPageFinishedInflateGraph {
            whenFirstPageFinishedInflate(this)
        }
    }

    /**
     * The timing is AttachBaseContext.
     */
    abstract fun whenAttachedBaseContext(init: InitConfig)

    /**
     * The timing is MainActivityOnCreate.
     */
    abstract fun whenMainActivityOnCreate(init: InitConfig)

    /**
     * The timing is FirstPageFinishedInflate.
     */
    abstract fun whenFirstPageFinishedInflate(init: InitConfig)

    /**
     * The timing is ApplicationOnCreate.
     */
    abstract fun whenApplicationOnCreate(init: InitConfig)
}
