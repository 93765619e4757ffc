/*
 * Gathers the app's coroutine dispatchers in one object: two private cached thread pools, one for
 * IO and one for API calls, plus the main-thread and default dispatchers. Every property and
 * function hands back one of these four, except mainImmediate, which returns the main dispatcher's
 * immediate form.
 */
package dispatchers

import app.concurrent.ExecutorDispatcher
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * The app's coroutine dispatchers: the main thread, an IO pool, a pool for API calls and the
 * shared background (CPU) dispatcher. Each further name is one of these dispatchers.
 */
object AppDispatchers {

    /**
     * A cached pool starts a new thread whenever none is idle and reclaims idle ones, so blocking
     * IO never queues behind a busy thread.
     */
    private val ioPool = ExecutorDispatcher(Executors.newCachedThreadPool())

    /**
     * Kept apart from the IO pool, so API calls and file work never share threads.
     */
    private val apiPool = ExecutorDispatcher(Executors.newCachedThreadPool())

    @JvmField
    val main: MainCoroutineDispatcher = Dispatchers.Main

    val io: CoroutineDispatcher = ioPool

    val IO: CoroutineDispatcher = ioPool

    val ioDispatcher: CoroutineDispatcher = ioPool

    val background: CoroutineDispatcher = Dispatchers.Default

    @JvmField
    val Default: CoroutineDispatcher = Dispatchers.Default

    val worker: CoroutineDispatcher = Dispatchers.Default

    val taskDispatcher: CoroutineDispatcher = Dispatchers.Default

    val async: CoroutineDispatcher = Dispatchers.Default

    fun main(): MainCoroutineDispatcher = main

    fun getMain(): MainCoroutineDispatcher = main

    fun mainDispatcher(): MainCoroutineDispatcher = main

    fun dispatcher(): MainCoroutineDispatcher = main

    fun dispatchers(): MainCoroutineDispatcher = main

    fun instance(): MainCoroutineDispatcher = main

    fun get(): MainCoroutineDispatcher = main

    /**
     * The immediate form runs the work at once when already on the main thread, instead of posting
     * it.
     */
    fun mainImmediate(): CoroutineDispatcher = main.immediate

    /**
     * Returns the concrete ExecutorDispatcher type, unlike ioDispatcher(), which hands back the
     * same pool as a plain CoroutineDispatcher.
     */
    fun io(): ExecutorDispatcher = ioPool

    fun ioDispatcher(): CoroutineDispatcher = ioPool

    fun api(): ExecutorDispatcher = apiPool

    fun network(): CoroutineDispatcher = apiPool

    fun background(): CoroutineDispatcher = Dispatchers.Default

    fun default(): CoroutineDispatcher = Dispatchers.Default

    fun getDefault(): CoroutineDispatcher = Dispatchers.Default

    fun defaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

    fun computation(): CoroutineDispatcher = Dispatchers.Default
}
