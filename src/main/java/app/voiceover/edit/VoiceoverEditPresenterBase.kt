/*
 * Implements the voiceover edit view callbacks. Most of them forward to a page-tracking object,
 * passing the entity's id and source. That page object comes from VoiceoverPageFactory on first
 * use and is reused for the presenter's lifetime. trackPageView does not use the page object. It
 * sends an impression event keyed by a business id derived from the entity id and by the current
 * page id. saveVoiceover reports to the page and then sends a click event built the same way.
 */
package app.voiceover.edit

import bizid.BusinessIdUtils
import com.google.gson.JsonObject
import editor.timeline.VoiceOverInfo
import media.voiceover.VoiceoverTimeline
import tracking.AnalyticsHelper
import tracking.AnalyticsTracker
import tracking.VoiceoverPage
import tracking.VoiceoverPageFactory
import voiceoverdata.VoiceoverDataItem

open class VoiceoverEditPresenterBase(val entity: VoiceOverInfo) : VoiceoverEditView {
    /**
     * Created on the first forwarded callback; trackPageView alone never creates it.
     */
    private val pageLazy: Lazy<VoiceoverPage> = lazy { VoiceoverPageFactory.create() }

    override fun setMediaType(mediaType: String) {
        pageLazy.value.onMediaTypeSet(entity.id, mediaType, entity.source)
    }

    override fun trackPageView() {
        val bizId = BusinessIdUtils.getBizId(entity.id)
        val pageId = AnalyticsHelper.getPageId()
        AnalyticsTracker.getInstance().trackImpression(AnalyticsHelper.toBizParam(bizId), "voiceover_edit_page", pageId, entity.id)
    }

    override fun submitDataList(dataList: List<VoiceoverDataItem>, actionType: JsonObject) {
        // Before the page is notified, the data list is converted into a clip JSON array measured
        // against the entity's total duration.
        pageLazy.value.onDataListSubmitted(
            entity.id,
            actionType,
            entity.source,
            VoiceoverTimeline.instance.toClipJsonArray(dataList, entity.totalDuration)
        )
    }

    override fun addMedia(mediaType: String) {
        pageLazy.value.onMediaAdded(entity.id, mediaType, entity.source)
    }

    override fun removeMedia(mediaType: String) {
        pageLazy.value.onMediaRemoved(entity.id, mediaType, entity.source)
    }

    override fun toggleVoiceover(toggleOn: Boolean) {
        pageLazy.value.onVoiceoverToggled(entity.id, entity.source, toggleOn)
    }

    override fun saveVoiceover() {
        // The save is reported first, with the duration converted by toInt and a true flag, and
        // the click event follows.
        pageLazy.value.onVoiceoverSaved(entity.id, entity.duration.toInt(), entity.source, true)
        val bizId = BusinessIdUtils.getBizId(entity.id)
        val pageId = AnalyticsHelper.getPageId()
        AnalyticsTracker.getInstance().trackClick(AnalyticsHelper.toBizParam(bizId), "voiceover_edit_page", pageId, entity.id)
    }

    override fun deleteVoiceover() {
        pageLazy.value.onVoiceoverDeleted(entity.id, entity.source)
    }

    override fun clickBack() {
        pageLazy.value.onBackClicked(entity.id, entity.source)
    }

    override fun setActive(isActive: Boolean) {
        pageLazy.value.onActiveChanged(entity.id, entity.source, isActive)
    }

    override fun refresh() {
        pageLazy.value.onRefresh(entity.id, entity.source)
    }

}
