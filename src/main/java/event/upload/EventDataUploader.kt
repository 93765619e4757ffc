/*
 * Accepts raw bytes and, if strategy 5 exists and is enabled, uploads them off the caller's thread
 * as single-line Base64 text logged under type 5.
 */
package event.upload

import android.util.Base64
import com.dalveren.shopeetracker.eventhandler.EventLogger
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager

class EventDataUploader : DataCallback {
    override fun onData(data: ByteArray) {
        val strategy = EventTypeStrategyManager.dic[5] ?: return
        if (strategy.enable)
            ExecutorsManager.getDataService().execute {
                // Exceptions from the upload are printed here, so they do not escape the executor
                // task.
                try {
                    uploadData(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }

    fun uploadData(data: ByteArray): Boolean {
        if (!EventLogger.validateStrategy(5)) return false
        val encodedString = Base64.encodeToString(data, Base64.NO_WRAP)
        return EventLogger.syncLogDataByType(5, encodedString)
    }

}
