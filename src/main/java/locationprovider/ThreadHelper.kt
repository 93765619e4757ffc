package locationprovider

import android.os.Looper

/** Loopers the location classes run on. */
object ThreadHelper {
    fun getMainLooper(): Looper = Looper.getMainLooper()
}
