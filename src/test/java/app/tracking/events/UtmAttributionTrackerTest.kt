/*
 * Tests that UTM parameters set on the tracker's bundle are merged into the next "view" operation
 * under "view_common", then into the following "auto_view" under "auto_pv_common", once each.
 */
package app.tracking.events

import android.app.Application
import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtmAttributionTrackerTest {

    @Test
    fun campaignParametersJoinTheFirstViewAndTheAutoViewAfterIt() {
        // reset clears anything left by earlier tests; with no bundle set, a view gets no extra
        // data.
        UtmAttributionTracker.reset()
        assertNull(UtmAttributionTracker.getDataForOperation("view", null))
        UtmAttributionTracker.utmBundle = Bundle().apply { putString("utm_source", "sms") }

        val view = UtmAttributionTracker.getDataForOperation("view", mapOf("view_common" to mapOf("a" to 1)))!!
        // The view's own entries are kept and utm_source is added beside them.
        assertEquals(mapOf("a" to 1, "utm_source" to "sms"), view["view_common"])
        val autoView = UtmAttributionTracker.getDataForOperation("auto_view", null)!!
        assertEquals(mapOf("utm_source" to "sms"), autoView["auto_pv_common"])
        // A second auto view gets nothing, because the parameters were already used.
        assertNull(UtmAttributionTracker.getDataForOperation("auto_view", null))
    }
}
