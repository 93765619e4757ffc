package app.config3

import app.safemode.CrashGuardConfig

/** The React Native crash guard while the remote config sets none: off, with no keywords. */
fun defaultRnCrashGuardConfig(): CrashGuardConfig = CrashGuardConfig()

/** The native crash guard while the remote config sets none: off, with no keywords. */
fun defaultNativeCrashGuardConfig(): CrashGuardConfig = CrashGuardConfig()
