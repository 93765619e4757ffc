/*
 * Declares a single callback that delivers raw byte payloads.
 */
package event.upload

interface DataCallback {
    fun onData(data: ByteArray)
}
