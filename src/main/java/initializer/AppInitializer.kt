package initializer

import android.content.Context
import android.os.Handler
import android.os.Looper
import boot.InitConfig
import callback.TaskGraphManager
import com.dalveren.android.base.initmanager.core.AbsInitTask
import com.dalveren.android.base.initmanager.core.ITaskProvider
import com.dalveren.android.base.initmanager.core.InitTaskGraph
import com.dalveren.android.base.initmanager.core.TaskCallback
import com.dalveren.android.base.initmanager.core.TaskExecuteMonitor
import com.dalveren.android.base.initmanager.core.TaskExecutor
import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import dispatchers.AppDispatchers
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import mm.GlobalInitConfig

/**
 * Runs the task graphs that an ITaskProvider builds, one per InitTiming, when the app reaches that
 * timing: SYNC tasks on the calling thread, in order, the others on coroutine pools, idle tasks when
 * the main looper is idle. The companion holds the state; instance runs the dispatched tasks.
 */
class AppInitializer private constructor() {

    fun ioDispatcher(): CoroutineDispatcher = AppDispatchers.io()

    fun defaultDispatcher(): CoroutineDispatcher = AppDispatchers.default()

    fun isDebug(): Boolean = initConfig.isDebugMode()

    /**
     * SYNC tasks go back to the thread that runs their timing; any other task runs here.
     */
    internal fun runTask(task: AbsInitTask) {
        if (task.taskDispatcher == Dispatcher.SYNC) {
            recycler.post(task)
        } else {
            task.run()
        }
    }

    companion object {
        private const val GRAPH_COST_THRESHOLD_MS = 1000L
        private const val TASK_COST_THRESHOLD_MS = 100L

        val instance = AppInitializer()

        val initConfig: InitConfig
            get() = GlobalInitConfig.config()

        val recycler = SyncTaskRecycler()

        internal val graphMap: MutableMap<InitTiming, InitTaskGraph> = ConcurrentHashMap()

        private lateinit var appContext: Context

        private var mGraphCount = 0

        private var started = false

        /**
         * Builds the provider's graphs, then runs the attachBaseContext one. A process starts its plan once: the
         * tasks are built once and can't run twice, so a later call returns.
         */
        @Synchronized
        fun start(context: Context, provider: ITaskProvider) {
            if (started) return
            started = true
            appContext = context.applicationContext ?: context
            TaskExecuteMonitor.preInit()
            provider.buildTasks()
            mGraphCount = graphMap.size
            execute(InitTiming.ATTACH_BASE_CONTEXT)
        }

        /**
         * Runs the graph of the Application.onCreate timing; a graph runs once, later calls return.
         */
        fun initialize() {
            execute(InitTiming.APPLICATION_ON_CREATE)
        }

        /**
         * For screens that may open first: runs the Application.onCreate graph if it has not run.
         */
        fun ensureInitialized() {
            initialize()
        }

        /**
         * Runs the graph of this timing, if one is left, and returns when its SYNC tasks are done.
         */
        fun execute(initTiming: InitTiming) {
            val graph = graphMap.remove(initTiming) ?: return
            graph.addCallback(GraphFinishedCallback)
            TaskExecutor.execute(graph)
            recycler.runSyncTasks(initTiming)
        }

        fun addInitTask(initTiming: InitTiming, task: AbsInitTask) {
            initConfig.addSyncTask(initTiming, task)
        }

        fun context(): Context = appContext

        fun isEnabled(): Boolean = initConfig.isDebugMode()

        fun logListener(): GraphLogListener? = initConfig.logListener

        fun graphCount(): Int = mGraphCount

        fun graphCostThreshold(): Long = GRAPH_COST_THRESHOLD_MS

        fun taskCostThreshold(): Long = TASK_COST_THRESHOLD_MS

        /**
         * Drops what the finished graphs still hold.
         */
        fun reset() {
            graphMap.clear()
            TaskGraphManager.reset()
        }
    }

    /**
     * Reports each finished graph to the monitor from the main thread.
     */
    private object GraphFinishedCallback : TaskCallback {
        private val mainHandler = Handler(Looper.getMainLooper())

        override fun onFinished(task: AbsInitTask) {
            mainHandler.post {
                TaskExecuteMonitor.notifyGraphFinishedRunOnMainThread(task as InitTaskGraph)
            }
        }

        override fun onError(task: AbsInitTask, e: Exception) {
            // The graph reports its tasks' errors through the monitor already.
        }

        override fun onRunning(task: AbsInitTask) {
            // ignore.
        }

        override fun onStart(task: AbsInitTask) {
            // ignore.
        }
    }
}
