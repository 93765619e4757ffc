/*
 * Registers the GPS-enable detector when the idle task runs, and in debug builds also copies the
 * mock-location settings stored under "MockGpsSp" into the shared mock location repository.
 */
package app.startup.tasks

import app.foreground.AppContextHolder
import callback.IdleTaskWrapper
import gps.GpsEnableDetector
import location.MockLocationRepo
import preferences.BooleanPreference
import preferences.FloatPreference

class GpsDetectorInitTask : IdleTaskWrapper(
    "GPSDetectorInitTask",
    1000L
) {

    /**
     * Reads latitude and longitude (default 0f) and two flags (default false), then writes them in
     * one block; the return_null flag is stored as isPaused.
     */
    fun applyMockLocation() {
        val latSp by FloatPreference("MockGpsSp","lat",0f)
        val lonSp by FloatPreference("MockGpsSp","lon",0f)
        val enable by BooleanPreference("MockGpsSp","enable",false)
        val returnNull by BooleanPreference("MockGpsSp","return_null",false)
        MockLocationRepo.instance.apply {
            updateMockData(latSp, lonSp)
            isMockEnabled = enable
            isPaused = returnNull
        }
    }

    override fun run() {
        GpsEnableDetector.instance.register()
        if(AppContextHolder.isDebug()){
            applyMockLocation()
        }
    }
}
