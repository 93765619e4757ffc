package module

import android.content.Context

/** A hybrid bridge module bound to the page's context. */
abstract class BridgeModuleBase(private val context: Context) {
    fun getContext(): Context = context
}
