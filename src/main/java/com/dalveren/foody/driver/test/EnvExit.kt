package com.dalveren.foody.driver.test

import android.os.Process
import kotlinx.coroutines.delay

/** Ends the app a second after the environment was applied, so it starts again with the new one. */
suspend fun ExitAfterDelayCoroutine() {
    delay(1000)
    Process.killProcess(Process.myPid())
}

/** Ends the app three seconds after the mock url was set, so it starts again against it. */
suspend fun ResetUrlCoroutine() {
    delay(3000)
    Process.killProcess(Process.myPid())
}
