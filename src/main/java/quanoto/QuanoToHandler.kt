/*
 * Share handler for CopyInfoData that accepts only non-empty content. It copies that content
 * through ShareHelper.copyContent, passing the isSensitive flag along, and reports success.
 */
package quanoto

import android.app.Activity
import com.dalveren.sharing.copyinfo.CopyInfoData
import com.dalveren.sharing.model.ShareResult
import sharecore.ShareHandler
import sharecore.ShareHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuanoToHandler : ShareHandler<CopyInfoData>() {
    override fun getDataClass(): Class<CopyInfoData> {
        return CopyInfoData::class.java
    }

    override fun isValid(data: CopyInfoData): Boolean {
        return !data.content.isNullOrEmpty()
    }

    override suspend fun shareAsync(activity: Activity, data: CopyInfoData): ShareResult {
        // Runs on the main dispatcher. The content is read into a local, so the null check and the
        // copy use the same value.
        return withContext(Dispatchers.Main) {
            val content = data.content
            if (content != null) {
                ShareHelper.copyContent(activity, content, data.isSensitive)
                ShareResult.success()
            } else {
                ShareResult.error("Param data.content is null.")
            }
        }
    }
}
