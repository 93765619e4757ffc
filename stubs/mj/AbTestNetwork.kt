/*
 * Stand-in for the A/B test SDK's network contract (the SDK is not served): the app implements it
 * and the client sends its requests through it.
 */
package mj

interface AbTestNetwork {
    fun post(path: String, header: Map<String, String>?, params: Map<String, Any>?, listener: Callback)

    fun get(path: String, header: Map<String, String>?, params: Map<String, String>?, listener: Callback)

    interface Callback {
        fun onSuccess(body: String)

        fun onError(message: String?)
    }
}
