/*
 * Tests how CacheUtils measures the app's cache directory in kilobytes, clears it and formats
 * sizes for display. AppContextHolder is initialised with the application before anything is
 * measured.
 */
package app.util

import android.app.Application
import app.foreground.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CacheUtilsTest {

    @Test
    fun theCacheIsMeasuredInKilobytesAndClearingRemovesIt() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        val file = File(app.cacheDir, "images/a.bin").apply {
            parentFile!!.mkdirs()
            // 3 * 1024 bytes is exactly 3 KB, the size asserted next. The file sits in a
            // subfolder, so nested files are counted.
            writeBytes(ByteArray(3 * 1024))
        }
        assertEquals(3f, CacheUtils.getCacheSize(), 0f)

        // Clearing deletes the nested file and brings the measured size back to 0.
        CacheUtils.clearCache()

        assertFalse(file.exists())
        assertEquals(0f, CacheUtils.getCacheSize(), 0f)
    }

    @Test
    fun sizesAreShownInTheLargestUnitWithOneDecimalAndNeverBelowOneKilobyte() {
        // Input is in kilobytes: 0.5 is raised to 1KB, 1536 / 1024 shows as 1.5MB, and 2097152 is
        // a whole 2GB with no decimal.
        assertEquals("1KB", CacheUtils.formatSize(0.5f))
        assertEquals("512KB", CacheUtils.formatSize(512f))
        assertEquals("1.5MB", CacheUtils.formatSize(1536f))
        assertEquals("2GB", CacheUtils.formatSize(2097152f))
    }
}
