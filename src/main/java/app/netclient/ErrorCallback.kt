/*
 * Callback that receives the Throwable of a failed operation.
 */
package app.netclient

/**
 * 错误回调
 */
interface ErrorCallback {
    fun onError(e: Throwable)
}
