/*
 * Gives package mapper the media.voiceover voice-over mappers, each delegating to its aliased
 * import.
 */
package mapper

import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import media.voiceover.toVoiceoverInfo as mapToVoiceoverInfo
import media.voiceover.toVoiceoverInfoList as mapToVoiceoverInfoList

/** The voice-over mappers of media.voiceover. */
fun SSZMediaVoiceoverData.toVoiceoverInfo() = mapToVoiceoverInfo()

/**
 * The list form forwards the same way to the aliased list mapper.
 */
fun List<SSZMediaVoiceoverData>.toVoiceoverInfoList() = mapToVoiceoverInfoList()
