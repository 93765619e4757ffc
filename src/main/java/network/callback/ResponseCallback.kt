package network.callback

import network.error.RequestError

/**
 * Answer of one core-server request: exactly one of the two is called.
 */
interface ResponseCallback<T> {
    fun onSuccess(response: T)

    fun onFailure2(error: RequestError?)
}
