/*
 * Wraps a coroutine DisposableHandle as a Closeable, so any code that closes Closeables logs and
 * disposes the handle.
 */
package androidx.lifecycle

import java.io.Closeable
import logging.Logger2
import kotlinx.coroutines.DisposableHandle

/**
 * close() method will dispose the handle
 */
class ClosableDisposeHandler(val handle: DisposableHandle) : Closeable {

    override fun close() {
        Logger2.info("CombinedScope") { "close, dispose handle" }
        handle.dispose()
    }
}
