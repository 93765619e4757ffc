package taskdispatch

import android.app.Application
import app.foreground.AppContextHolder
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfoDBProvider
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import taskcallback.CallbackRegistry
import taskcallback.TaskCallback
import taskhandler.HandlerRegistry
import taskhandler.TaskHandler

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PersistedTaskTest {

    @Test
    fun persistedTaskLeftInTheTableRunsWhenTheDispatcherObservesIt() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        account.Logger2.idProvider = { "42" }
        val sent = CountDownLatch(1)
        HandlerRegistry.register(object : TaskHandler<String, String> {
            override val type = "stored"
            override fun contains(req: String) = false
            override fun enqueue(req: String) {}
            override fun getRequestId(req: String) = req
            override fun toRequest(taskInfo: TaskInfo) = taskInfo.queryID
            override fun buildTaskInfo(rawRequest: String) = TaskInfo(queryID = rawRequest, taskBizID = type)
            override suspend fun execute(taskInfo: TaskInfo) = "sent ${taskInfo.queryID}"
            override suspend fun onTaskExpired(info: TaskInfo) {}
            override suspend fun onTaskFailed(info: TaskInfo) {}
            override suspend fun onTaskDeleted(info: TaskInfo) {}
        })
        CallbackRegistry.register("stored", object : TaskCallback<Any> {
            override fun onSuccess(value: Any, result: Any) {
                resultHolder[0] = result
                sent.countDown()
            }
            override fun onFailed(value: Any, exception: Exception) {}
            override fun send(value: Any) {}
        })
        val dao = TaskInfoDBProvider.getDatabase()!!.taskInfoDao()
        val io = Executors.newSingleThreadExecutor()
        io.submit { dao.insert(TaskInfo(queryID = "left", taskType = TaskType.PERSIST, taskBizID = "stored")) }.get()

        TaskDispatcher.restartDbObserve()
        assertTrue(sent.await(5, TimeUnit.SECONDS))
        assertEquals("sent left", resultHolder[0])
        val stored = io.submit<TaskInfo> { dao.findByQueryId("left").single() }.get()
        assertEquals(TaskStatus.SUCCEED, stored.taskStatus)
        TaskDispatcher.dbObserveJob?.cancel()
    }

    private val resultHolder = arrayOfNulls<Any>(1)
}
