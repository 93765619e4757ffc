/* Stand-in for the sharing SDK (not served): the base of a share channel (email), as the SDK hands it data. */
package share

import android.app.Activity
import com.dalveren.sharing.model.ShareResult

abstract class ShareHandler<T : Any> {
    abstract val dataClass: Class<T>

    abstract fun isValid(data: T): Boolean

    abstract suspend fun share(activity: Activity, data: T): ShareResult
}
