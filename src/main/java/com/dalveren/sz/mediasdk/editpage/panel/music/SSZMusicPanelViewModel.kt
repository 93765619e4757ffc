package com.dalveren.sz.mediasdk.editpage.panel.music

import androidx.lifecycle.ViewModel
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig
import com.google.gson.JsonObject
import tracking.AnalyticsTracker

/** The music panel of an edit page (the page's sub-page [subPageName], the job's [globalConfig]); counts its shows. */
class SSZMusicPanelViewModel(val subPageName: String, val globalConfig: SSZMediaGlobalConfig?) : ViewModel() {
    private var showCount: Int = 0

    /** The panel came up: reported as an impression of the music panel. */
    fun handleMusicPanelShow() {
        showCount++
        val data = JsonObject().apply {
            addProperty("job_id", globalConfig?.jobId.orEmpty())
            addProperty("business_id", globalConfig?.businessId.orEmpty())
            addProperty("show_count", showCount)
        }
        AnalyticsTracker.getInstance().trackImpression(data, "video_edit_page", subPageName, "music_panel")
    }
}
