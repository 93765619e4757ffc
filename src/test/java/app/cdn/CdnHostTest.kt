/*
 * Checks which CDN host is chosen. A served region or China gets its own down-region host,
 * whatever the letter case, and an unknown or null region falls back to the Singapore host.
 */
package app.cdn

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CdnHostTest {

    @Test
    fun servedRegionsAndChinaGetTheirOwnHostAndTheRestFallBackToSingapore() {
        assertEquals("down-th.img.media-cdn.example", CdnHost.buildHost("th"))
        assertEquals("down-cn.img.media-cdn.example", CdnHost.buildHost("CN"))
        assertEquals("down-sg.img.media-cdn.example", CdnHost.buildHost("xx"))
        assertEquals("down-sg.img.media-cdn.example", CdnHost.buildHost(null))
    }
}
