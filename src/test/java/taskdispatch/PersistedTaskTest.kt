/*
 * Checks that a persisted task written into the driver's task table while signed out is not run,
 * and that it runs once the driver signs in again. The test registers a handler and a callback
 * under the business id "stored", signs in, then signs out and waits for TaskDispatcher's table
 * observer job to complete. It then inserts the row and checks that nothing ran. After a second
 * sign-in it waits for the callback and reads the row back to check it is marked SUCCEED. The
 * @After sign-out leaves the next test signed out.
 */
package taskdispatch

import app.login.LoginServiceHelper
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfoDBProvider
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import com.dalveren.foody.driver.home.Screens
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import taskcallback.CallbackRegistry
import taskcallback.TaskCallback
import taskhandler.HandlerRegistry
import taskhandler.TaskHandler

@RunWith(RobolectricTestRunner::class)
class PersistedTaskTest {

    @After
    fun signOut() = Screens.signOut()

    @Test
    fun aTaskLeftInTheDriversTableRunsWhenTheDriverSignsInAgain() {
        // The callback's onSuccess releases this latch, and its count shows whether the task has
        // run.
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
                // The result is parked here so the assertion can read it after the latch opens.
                resultHolder[0] = result
                sent.countDown()
            }
            override fun onFailed(value: Any, exception: Exception) {}
            override fun send(value: Any) {}
        })
        // Signing in first makes getDatabase return the driver's database for the dao below.
        runBlocking { assertTrue(LoginServiceHelper.performLogin().isSuccess) }
        val dao = TaskInfoDBProvider.getDatabase()!!.taskInfoDao()
        // Signed out, nothing watches the driver's table; a task is left there.
        Screens.signOut()
        // The observer job must be finished before the insert, so nothing is watching when the row
        // appears.
        assertTrue(Screens.settle(5_000) { TaskDispatcher.dbObserveJob?.isCompleted == true })
        val io = Executors.newSingleThreadExecutor()
        // The insert runs on a single-thread executor, and get() blocks until it is done; the same
        // executor reads the row back later.
        io.submit { dao.insert(TaskInfo(queryID = "left", taskType = TaskType.PERSIST, taskBizID = "stored")) }.get()
        Screens.settle(300)
        // After 300 ms the latch is still at 1, so the row did not run while the driver was signed
        // out.
        assertEquals(1L, sent.count)

        runBlocking { assertTrue(LoginServiceHelper.performLogin().isSuccess) }

        // The second sign-in has up to ten seconds to pick up the stored row and run it.
        assertTrue(Screens.settle(10_000) { sent.count == 0L })
        assertEquals("sent left", resultHolder[0])
        // single() also asserts that exactly one row has this query id.
        val stored = io.submit<TaskInfo> { dao.findByQueryId("left").single() }.get()
        assertEquals(TaskStatus.SUCCEED, stored.taskStatus)
    }

    /**
     * This is a one-slot array so the anonymous callback can write to it. It is initialised when
     * the instance is built, before the test method runs.
     */
    private val resultHolder = arrayOfNulls<Any>(1)
}
