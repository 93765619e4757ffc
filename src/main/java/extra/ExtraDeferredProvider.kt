package extra

import app.startup.tasks.GpsDetectorInitTask
import callback.IdleTaskWrapper

/** Idle tasks that run once the start is over: the GPS on/off detector. */
object ExtraDeferredProvider {
    fun getDeferredTasks(): List<IdleTaskWrapper> = listOf(GpsDetectorInitTask())
}
