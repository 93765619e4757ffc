package floatingview

import app.taskobserver.RCTaskObserver

/** The task observer object under the instance form the lifecycle listener calls it by. */
internal val RCTaskObserver.instance: RCTaskObserver get() = this
