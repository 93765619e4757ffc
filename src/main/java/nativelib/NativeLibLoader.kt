package nativelib

import android.content.Context

/** Loads the APM's native libraries. */
class NativeLibLoader private constructor() {

    /** Loads lib[name].so; throws (UnsatisfiedLinkError) when the library is not on the device. */
    fun load(context: Context?, name: String) {
        System.loadLibrary(name)
    }

    companion object {
        private val instance = NativeLibLoader()

        @JvmStatic
        fun getInstance(): NativeLibLoader = instance
    }
}
