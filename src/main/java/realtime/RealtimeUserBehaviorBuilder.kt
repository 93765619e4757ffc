package realtime

import behavior.UserBehaviorBuilder

/** A user-behaviour event sent on its own as soon as it is logged (type 7). */
class RealtimeUserBehaviorBuilder : UserBehaviorBuilder() {
    override val eventType: Int = 7
}
