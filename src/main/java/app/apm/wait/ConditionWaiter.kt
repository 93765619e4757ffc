package app.apm.wait

interface ConditionWaiter {
    /**
     * Suspends until the wait condition from [TrackingSettings] is met, then calls [onReady].
     */
    suspend fun await() {
        val wait = TrackingSettings.getWaitCondition()
        // onReady runs only after check returns; if check throws, onReady is skipped.
        wait.check()

        onReady()
    }

    /**
     * Invoked after the condition has been met.
     */
    fun onReady()
}
