/*
 * Checks WebConfig's defaults: a builder with nothing set rejects a page URL and makes no bridges,
 * and the default view factory picks a view class from the style number a page asks for.
 */
package hybrid.config

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import errorview.DefaultErrorView
import errorview.EmptyErrorView
import errorview.TextErrorView
import fenmenia.DefaultTitleBar
import fenmenia.EmptyTitleBar
import fenmenia.HiddenTitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import progressview.DefaultProgressView
import progressview.EmptyProgressView

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebConfigTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun aBareConfigAllowsNoPageAndOffersNoBridges() {
        val config = WebConfig.Builder().build()

        assertFalse(config.urlChecker.isUrlAllowed("https://pages.example/"))
        assertTrue(config.bridgeFactory.createBridges(app).isEmpty())
    }

    @Test
    fun theViewFactoryPicksViewsByTheStyleAPageAsksForAndEmptyOnesWithoutAContext() {
        // Built through the constructor rather than the Builder.
        val views = WebConfig().viewFactory

        // Each expected class lines up with the call at the same position: style 9 falls to
        // HiddenTitleBar, and a null context gives EmptyTitleBar even for style 1.
        assertEquals(
            listOf(EmptyTitleBar::class, DefaultTitleBar::class, HiddenTitleBar::class, HiddenTitleBar::class, EmptyTitleBar::class),
            listOf(views.createTitleBar(app, 0), views.createTitleBar(app, 1), views.createTitleBar(app, 2),
                views.createTitleBar(app, 9), views.createTitleBar(null, 1)).map { it::class },
        )
        // Style 5 falls to EmptyProgressView.
        assertEquals(
            listOf(EmptyProgressView::class, DefaultProgressView::class, EmptyProgressView::class),
            listOf(views.createProgressView(app, 0), views.createProgressView(app, 1), views.createProgressView(app, 5)).map { it::class },
        )
        // Style 7 falls to DefaultErrorView; a null context gives EmptyErrorView even for style 1.
        assertEquals(
            listOf(EmptyErrorView::class, TextErrorView::class, DefaultErrorView::class, DefaultErrorView::class, EmptyErrorView::class),
            listOf(views.createErrorView(app, 0), views.createErrorView(app, 1), views.createErrorView(app, 2),
                views.createErrorView(app, 7), views.createErrorView(null, 1)).map { it::class },
        )
    }
}
