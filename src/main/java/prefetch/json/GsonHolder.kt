/*
 * Lazily creates two shared Gson instances: getDefaultGson returns a pretty-printing one and
 * getGson a plain one with default settings.
 */
package prefetch.json

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object GsonHolder {
    private var defaultGson: Gson? = null
    private var builtGson: Gson? = null

    @JvmStatic
    fun getDefaultGson(): Gson {
        if (builtGson == null) {
            builtGson = GsonBuilder()
                .setPrettyPrinting()
                .create()
        }
        return builtGson!!
    }

    @JvmStatic
    fun getGson(): Gson {
        return defaultGson ?: Gson().also { defaultGson = it }
    }
}
