/*
 * Carries the prompt texts and the enabled switch read by checkBiometricEnabled; by default the
 * feature is disabled.
 */
package app.auth

class PromptConfig(
    val enabled: Boolean = false,
    val title: String = "Title",
    val subtitle: String = "",
    val description: String = "",
    val negativeButtonText: String = "Back",
    val passcodeTitle: String = "Title",
    val passcodeDescription: String = "",
    val lockoutChallengeTitle: String = "",
    val lockoutChallengeDesc: String = ""
) {

}
