/*
 * Payload for prefetch tracking events: the API's host and path plus an optional error code.
 */
package driver.prefetch

data class PrefetchEventData(
    val api: String? = null,
    val error: Int? = null
)
