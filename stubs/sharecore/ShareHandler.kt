/* Stand-in for the sharing SDK (not served): the base of a share channel (copy), as the SDK hands it data. */
package sharecore

import android.app.Activity
import com.dalveren.sharing.model.ShareResult

abstract class ShareHandler<T : Any> {
    abstract fun getDataClass(): Class<T>

    abstract fun isValid(data: T): Boolean

    abstract suspend fun shareAsync(activity: Activity, data: T): ShareResult
}
