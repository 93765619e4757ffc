package com.dalveren.luban.module.looper.business

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.dalveren.foody.driver.home.Screens
import com.dalveren.luban.api.looper.LooperModuleApi
import com.google.gson.JsonParser
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import service.ServiceLocator

@RunWith(RobolectricTestRunner::class)
class LooperMonitorTest {

    /** The wall times of the fat messages in the looper monitor's dump written into [folder]. */
    private fun fatWallTimes(folder: File): List<Long> {
        val api = ServiceLocator.get(LooperModuleApi::class.java) ?: return emptyList()
        api.dumpMessageQueue(folder.path, false, "", SystemClock.uptimeMillis())
        val dump = File(folder, "looper_message.json").takeIf { it.isFile } ?: return emptyList()
        return JsonParser.parseString(dump.readText()).asJsonObject.getAsJsonArray("messages")
            .map { it.asJsonObject }
            .filter { it.get("type").asString == "FAT" }
            .map { it.get("wallTime").asLong }
    }

    /**
     * One step of the main looper's own loop, which prints the dispatch lines around the message; Robolectric
     * otherwise dispatches the main looper's messages without it.
     */
    private fun loopOnce() {
        Looper::class.java.getDeclaredMethod("loopOnce", Looper::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            .apply { isAccessible = true }
            .invoke(null, Looper.getMainLooper(), 0L, 0)
    }

    @Test
    fun aSlowMessageOnTheMainLooperIsRecordedAsFatByTheStartedMonitor() {
        val folder = Files.createTempDirectory("looper").toFile()
        val main = Handler(Looper.getMainLooper())

        val recorded = Screens.settle(10_000) {
            main.postAtFrontOfQueue { SystemClock.sleep(450) }
            loopOnce()
            fatWallTimes(folder).any { it >= 450 }
        }

        assertTrue("no fat message of 450 ms in the looper monitor's record", recorded)
    }
}
