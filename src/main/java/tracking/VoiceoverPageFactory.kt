/*
 * Builds a VoiceoverPage that reports through the shared AnalyticsTracker instance.
 */
package tracking

object VoiceoverPageFactory {
    fun create(): VoiceoverPage = VoiceoverPage(AnalyticsTracker.getInstance())
}
