package pageloading.detection

/**
 * The React Native error of the page on screen, reported with its load. The RN crash module of this
 * build (RnCrashModuleImpl) collects no errors, so there is none to name.
 */
internal object PageRnErrors {
    fun currentRnError(): String = ""
}
