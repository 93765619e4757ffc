/*
 * Checks the money text adapters. A null amount shows a bare 0, and a text amount gets the
 * currency sign and thousands separators. The low-precision form rounds 12345.5 up to 12,346, and
 * a zero Long still shows the currency sign.
 */
package app.binding

import android.app.Application
import android.widget.TextView
import app.foreground.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingAdaptersTest {

    @Test
    fun amountsShowTheCountrysCurrencyAndGroupedThousandsAndNothingShowsZero() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        val view = TextView(app)

        bindFormatMoney(view, null)
        assertEquals("0", view.text.toString())
        bindFormatMoney(view, "12345.5")
        assertEquals("฿12,345.5", view.text.toString())
        bindFormatMoneyWithLowPrecision(view, "12345.5")
        assertEquals("฿12,346", view.text.toString())
        view.bindFormatMoney(0L)
        assertEquals("฿0", view.text.toString())
    }
}
