/*
 * Callback contract between the voiceover edit screen and its presenter. It covers media type,
 * data submission, adding and removing media, toggling, saving, deleting, back, active state,
 * refresh and page-view tracking.
 */
package app.voiceover.edit

import com.google.gson.JsonObject
import voiceoverdata.VoiceoverDataItem

interface VoiceoverEditView {
    fun setMediaType(mediaType: String)

    fun trackPageView()

    fun submitDataList(dataList: List<VoiceoverDataItem>, actionType: JsonObject)

    fun addMedia(mediaType: String)

    fun removeMedia(mediaType: String)

    fun toggleVoiceover(toggleOn: Boolean)

    fun saveVoiceover()

    fun deleteVoiceover()

    fun clickBack()

    fun setActive(isActive: Boolean)

    fun refresh()
}
