/*
 * Tests two kinds of stored settings: property delegates backed by SharedPreferences, and the
 * SafelySp file store. Two DriverSettings instances on the same file and key must see each other's
 * writes, and the default is returned before any write. The value must also land in the platform
 * preferences. Before each test, setUp hands the Robolectric application to AppContextHolder,
 * whose context is then used to read the stored value back.
 */
package preferences

import android.app.Application
import android.content.Context
import app.foreground.AppContextHolder
import com.dalveren.foody.common.framework.sp.SafelySp
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PreferenceTest {

    private class DriverSettings {
        /**
         * A read returns 3 while order_count has never been written.
         */
        var orderCount by IntPreference("prefs_test", "order_count", 3)
        var cities by StringSetPreference("prefs_test", "cities", emptySet())
    }

    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
    }

    @Test
    fun delegatesOnOneFileAndKeyShareTheStoredValue() {
        val first = DriverSettings()
        val second = DriverSettings()
        assertEquals(3, first.orderCount)

        first.orderCount = 7
        first.cities = setOf("bkk", "cnx")
        // The write went through first and is read through second, so the value cannot come from a
        // field on the delegate of first.
        assertEquals(7, second.orderCount)
        assertEquals(setOf("bkk", "cnx"), second.cities)
        val stored = AppContextHolder.getAppContext().getSharedPreferences("prefs_test", Context.MODE_PRIVATE)
        assertEquals(7, stored.getInt("order_count", 0))
    }

    @Test
    fun safeFileStoreReadsBackWhatACommitWrote() {
        val file = File(app.filesDir, "shared_prefs/safe.xml")
        // "a<b&c" holds characters that are special in XML, so they must survive the written .xml
        // file.
        SafelySp(file, Context.MODE_PRIVATE).edit()
            .putString("token", "a<b&c").putLong("since", 42L).putBoolean("on", true)
            .putStringSet("ids", setOf("1", "2")).putInt("gone", 1).commit()
        // A second instance removes one key in a later commit. The re-read must then see the first
        // commit's values without that key.
        SafelySp(file, Context.MODE_PRIVATE).edit().remove("gone").commit()

        // Read through a third instance rather than through either writer.
        val reread = SafelySp(file, Context.MODE_PRIVATE)
        assertEquals("a<b&c", reread.getString("token", null))
        assertEquals(42L, reread.getLong("since", 0))
        assertEquals(true, reread.getBoolean("on", false))
        assertEquals(setOf("1", "2"), reread.getStringSet("ids", null))
        assertFalse(reread.contains("gone"))
    }
}
