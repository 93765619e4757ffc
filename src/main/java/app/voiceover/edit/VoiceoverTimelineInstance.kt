package app.voiceover.edit

import media.voiceover.VoiceoverTimeline

/** The timeline helper as the presenters reach it (`VoiceoverTimeline.instance`). */
internal val VoiceoverTimeline.instance: VoiceoverTimeline
    get() = this
