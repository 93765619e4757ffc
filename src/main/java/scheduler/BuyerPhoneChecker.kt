package scheduler

/** The work of a scheduled job: one run. */
interface BuyerPhoneChecker {
    suspend fun run()
}
