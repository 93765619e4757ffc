package floatingview

import app.taskobserver.RCTaskObserver

/** The task observer object itself. */
internal val RCTaskObserver.instance: RCTaskObserver get() = this
