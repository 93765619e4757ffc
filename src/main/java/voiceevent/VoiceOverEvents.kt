package voiceevent

import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData

/** What the voice-over page hands back: the clips now on the video and the files of the clips taken off. */
data class SaveResult(val voiceoverList: List<SSZMediaVoiceoverData>, val deletedIds: List<String>)

/** Posted when the user saves on the voice-over page. */
class VoiceOverSavedEvent
