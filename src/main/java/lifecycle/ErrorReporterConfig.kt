package lifecycle

/**
 * Where ErrorReporter keeps the crashes that it could not send before the process died (a folder
 * of the app's files), and how many it keeps (the oldest go first).
 */
class ErrorReporterConfig(
    val crashDirName: String = "crash",
    val maxStoredCrashes: Int = 10
)
