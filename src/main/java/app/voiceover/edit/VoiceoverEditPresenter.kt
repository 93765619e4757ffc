/*
 * Concrete presenter that adds nothing to the base voiceover edit behaviour.
 */
package app.voiceover.edit

import editor.timeline.VoiceOverInfo

class VoiceoverEditPresenter(entity: VoiceOverInfo) : VoiceoverEditPresenterBase(entity)
