package debugdata

/** The debug page's switch to the backed-up login ([tracker.ViewTracker.Companion.applyBackupLogin]). */
typealias BackupLogin = tracker.ViewTracker.Companion
