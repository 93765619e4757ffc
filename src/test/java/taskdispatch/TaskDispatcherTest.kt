/*
 * Drives TaskDispatcher with runtime tasks whose business handler and callback are registered
 * under a shared business id. run() registers a Handler that throws on its first N executions and
 * an Outcome that records the callback, then dispatches a TaskInfo whose query id is "q-" plus
 * that id. Each test waits on Outcome's latch to see one case: a plain success, retries running
 * out, or a task held while offline and released when the network returns. setUp gives
 * AppContextHolder the Robolectric application before any dispatch.
 */
package taskdispatch

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.foreground.AppContextHolder
import com.dalveren.apm.netquality.NetQualityManager
import com.dalveren.apm.netquality.status.NetType
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import taskcallback.CallbackRegistry
import taskcallback.TaskCallback
import taskhandler.HandlerRegistry
import taskhandler.TaskHandler

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskDispatcherTest {

    /** A business handler that fails its first [failures] runs. */
    private class Handler(override val type: String, private val failures: Int) : TaskHandler<String, String> {
        /**
         * This counts every execute call, failed ones included.
         */
        val runs = AtomicInteger()
        override fun contains(req: String) = false
        override fun enqueue(req: String) {}
        override fun getRequestId(req: String) = req
        override fun toRequest(taskInfo: TaskInfo) = taskInfo.queryID
        override fun buildTaskInfo(rawRequest: String) = TaskInfo(queryID = rawRequest, taskBizID = type)
        override suspend fun execute(taskInfo: TaskInfo): String {
            // The counter goes up before the check. With failures = 10, runs 1 to 10 throw with
            // the message "run N failed", and run 11 would be the first to succeed.
            if (runs.incrementAndGet() <= failures) throw IllegalStateException("run ${runs.get()} failed")
            return "sent ${taskInfo.queryID}"
        }
        override suspend fun onTaskExpired(info: TaskInfo) {}
        override suspend fun onTaskFailed(info: TaskInfo) {}
        override suspend fun onTaskDeleted(info: TaskInfo) {}
    }

    /**
     * The latch opens on the first onSuccess or onFailed. value is the request the dispatcher
     * hands back, which toRequest makes the query id.
     */
    private class Outcome : TaskCallback<Any> {
        val done = CountDownLatch(1)
        var value: Any? = null
        var result: Any? = null
        var error: Exception? = null
        override fun onSuccess(value: Any, result: Any) {
            this.value = value; this.result = result; done.countDown()
        }
        override fun onFailed(value: Any, exception: Exception) {
            this.value = value; error = exception; done.countDown()
        }
        override fun send(value: Any) {}
    }

    private lateinit var cm: ConnectivityManager

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The dispatcher is first used after this line, so the application context is already set.
        AppContextHolder.init(app)
        cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private fun run(biz: String, failures: Int): Triple<TaskInfo, Handler, Outcome> {
        val handler = Handler(biz, failures).also { HandlerRegistry.register(it) }
        val outcome = Outcome().also { CallbackRegistry.register(biz, it) }
        // A RUNTIME task is dispatched directly, not written to the task table as the PERSIST task
        // in PersistedTaskTest is.
        val task = TaskInfo(queryID = "q-$biz", taskType = TaskType.RUNTIME, taskBizID = biz)
        // dispatchTask does not wait for the run, so callers wait on outcome.done.
        TaskDispatcher.dispatchTask(task)
        return Triple(task, handler, outcome)
    }

    @Test
    fun runtimeTaskRunsThroughItsHandlerAndCallbacksGetTheResult() {
        val (task, handler, outcome) = run("send", failures = 0)
        assertTrue(outcome.done.await(5, TimeUnit.SECONDS))
        // The callback's value is the request from toRequest, which here is the query id.
        assertEquals("q-send", outcome.value)
        assertEquals("sent q-send", outcome.result)
        assertEquals(1, handler.runs.get())
        assertEquals(TaskStatus.SUCCEED, task.taskStatus)
    }

    @Test
    fun failingTaskIsRetriedUpToItsLimitThenReportedFailed() {
        val (task, handler, outcome) = run("flaky", failures = 10)
        assertTrue(outcome.done.await(5, TimeUnit.SECONDS))
        // A run count of taskMaxRetryCount + 1 is the first attempt plus each retry. Because the
        // error comes from run 4, these asserts together expect a limit of 3: runs 1 to 4 and a
        // retry count of 3.
        assertEquals(task.taskMaxRetryCount + 1, handler.runs.get())
        assertEquals(task.taskMaxRetryCount, task.taskRetryCount)
        assertEquals("run 4 failed", outcome.error?.message)
        assertEquals(TaskStatus.FAILED, task.taskStatus)
    }

    @Test
    fun taskWaitsWhileOfflineAndRunsWhenTheNetworkReturns() {
        val status = NetQualityManager.INSTANCE.status
        // The quality manager's status and the connectivity service are both set offline so the
        // two report the same state.
        status.onChanged(NetType.NONE)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        val (_, handler, outcome) = run("offline", failures = 0)
        // No callback within 300 ms and no runs show the task is held, not failed.
        assertTrue(!outcome.done.await(300, TimeUnit.MILLISECONDS))
        assertEquals(0, handler.runs.get())

        // The connectivity service is set back online before onChanged, so whatever the status
        // change triggers finds the network connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        status.onChanged(NetType.WIFI)
        assertTrue(outcome.done.await(5, TimeUnit.SECONDS))
        assertEquals("sent q-offline", outcome.result)
    }
}
