package mock

import storage.KeyValueStoreFactory

/**
 * Canned answers a tester can put in place of a server call (debug builds): each is a JSON body
 * kept in the "mock_responses" store under the call's name; none is set unless put there.
 */
object MockResponses {
    private const val STORE = "mock_responses"
    const val DELIVERIES_ASSIGNMENTS = "deliveries_assignments"

    /** The body to answer the deliveries-assignments call with, or null to call the server. */
    fun deliveriesAssignments(): String? = KeyValueStoreFactory.getSharedPreferences(STORE).getString(DELIVERIES_ASSIGNMENTS, null)
}
