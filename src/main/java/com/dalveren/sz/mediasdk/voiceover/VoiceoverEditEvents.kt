package com.dalveren.sz.mediasdk.voiceover

import app.voiceover.edit.VoiceoverEditView
import track.TrackParams
import trim.TrimItem

/* The voice-over page's moments, each reported through the edit view's tracking calls. */

internal fun VoiceoverEditView.onPageShow() = trackPageView()

internal fun VoiceoverEditView.onKeepVoiceClick(checked: Boolean) = toggleVoiceover(checked)

internal fun VoiceoverEditView.onRecordClick() = addMedia("voiceover")

/** An undo only counts when the undo button was enabled. */
internal fun VoiceoverEditView.onUndoClick(enabled: Boolean) {
    if (enabled) deleteVoiceover()
}

internal fun VoiceoverEditView.onSaveClick() = saveVoiceover()

internal fun VoiceoverEditView.onExitClick() = setActive(false)

internal fun VoiceoverEditView.onDialogShow(mediaType: String) = setMediaType(mediaType)

internal fun VoiceoverEditView.onDialogConfirm(mediaType: String) = removeMedia(mediaType)

internal fun VoiceoverEditView.onDialogCancel(@Suppress("UNUSED_PARAMETER") mediaType: String) = setActive(true)

internal fun VoiceoverEditView.onPageExit(clips: List<TrimItem>, durationMap: TrackParams) =
    submitDataList(clips, durationMap.toJson())
