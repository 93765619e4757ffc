/*
 * Exercises the init engine by building small task graphs with TaskGraphBuilder and running them
 * through TaskExecutor or AppInitializer. Each task records its name in a shared list only after
 * its body returns, so the list shows both the order of tasks and which ones completed. The
 * debug-mode test changes a global config flag and restores it in a finally block, so later tests
 * see the old value.
 */
package com.dalveren.android.base.initmanager.core

import com.dalveren.android.base.initmanager.core.builder.TaskGraphBuilder
import com.dalveren.android.base.initmanager.core.constant.Dispatcher
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import initializer.AppInitializer
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The init engine that runs the app's start plans: order, dependencies, failures, SYNC tasks, debug checks. */
@RunWith(RobolectricTestRunner::class)
class InitGraphTest {

    /**
     * Synchronized because tasks on the IO and DEFAULT dispatchers can append to it from different
     * threads.
     */
    private val ran: MutableList<String> = Collections.synchronizedList(mutableListOf())

    private fun task(name: String, dispatcher: Dispatcher = Dispatcher.DEFAULT, body: () -> Unit = {}) =
        InitTask(name).apply {
            taskDispatcher = dispatcher
            // The name is added only after the body returns, so a body that throws, like task a's
            // in the first test, leaves no entry.
            runnable = Runnable { body(); ran.add(name) }
        }

    @Test
    fun `a task runs once after every task it depends on, a failing task still releases the next ones`() {
        val a = task("a") { throw IllegalStateException("a fails") }
        val b = task("b", Dispatcher.IO)
        val c = task("c")
        val d = task("d")
        val graph = TaskGraphBuilder().graphName("diamond").addToRoot(a)
            .withDependency(b, a).withDependency(c, a).withDependency(d, b).withDependency(d, c).build()
        // The latch opens on the first onFinished the graph reports, and the asserts below wait on
        // it for at most 10 seconds.
        val finished = CountDownLatch(1)
        graph.addCallback(object : TaskCallback {
            override fun onFinished(task: AbsInitTask) = finished.countDown()
            override fun onError(task: AbsInitTask, e: Exception) {}
            override fun onRunning(task: AbsInitTask) {}
            override fun onStart(task: AbsInitTask) {}
        })

        TaskExecutor.execute(graph)

        assertTrue(finished.await(10, TimeUnit.SECONDS))
        // Together these show that b, c and d each ran exactly once and that a, which threw, was
        // not recorded. With d last, the order was [b, c, d] or [c, b, d], so d waited for both of
        // its dependencies.
        assertEquals(setOf("b", "c", "d"), ran.toSet())
        assertEquals(3, ran.size)
        assertEquals("d", ran.last())
    }

    @Test
    fun `a timing returns only when its SYNC tasks have run on the thread that runs it`() {
        val caller = Thread.currentThread()
        var syncThread: Thread? = null
        val first = task("first")
        val sync = task("sync", Dispatcher.SYNC) { syncThread = Thread.currentThread() }
        AppInitializer.graphMap[InitTiming.FIRST_PAGE_FINISHED_INFLATE] = TaskGraphBuilder().graphName("sync")
            .initTiming(InitTiming.FIRST_PAGE_FINISHED_INFLATE).addToRoot(first).withDependency(sync, first).build()

        // The asserts run right after this call returns, with no waiting. They pass only if the
        // SYNC task ran before execute returned, and on the caller's own thread.
        AppInitializer.execute(InitTiming.FIRST_PAGE_FINISHED_INFLATE)

        assertEquals(listOf("first", "sync"), ran.toList())
        assertEquals(caller, syncThread)
    }

    @Test
    fun `in debug mode a loop or a task already in a graph is refused`() {
        // Saved so the flag can be put back for other tests in the same JVM.
        val debug = AppInitializer.initConfig.debugMode
        AppInitializer.initConfig.debugMode = true
        try {
            val a = task("a")
            val b = task("b")
            // The dependencies a → b → a form a loop, which build() refuses in debug mode.
            val looped = TaskGraphBuilder().addToRoot(a).withDependency(b, a).withDependency(a, b)
            assertThrows(GraphLoopException::class.java) { looped.build() }

            val c = task("c")
            TaskGraphBuilder().addToRoot(c).build()
            // c already belongs to a built graph, so adding it to a second builder throws at
            // addToRoot, before any build.
            assertThrows(GraphInitException::class.java) { TaskGraphBuilder().addToRoot(c) }
        } finally {
            AppInitializer.initConfig.debugMode = debug
        }
    }
}
