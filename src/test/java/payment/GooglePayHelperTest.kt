package payment

import android.app.Activity
import android.content.Intent
import com.dalveren.web.sdk.bridge.protocol.googlepay.GooglePayRequestPaymentResponse
import com.google.android.gms.wallet.AutoResolveHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Google Pay result a page gets back: Google Pay can't be had here, so no payment goes through. */
@RunWith(RobolectricTestRunner::class)
class GooglePayHelperTest {

    @Test
    fun paymentResultsMapToTheirResponses() {
        val ok = GooglePayHelper.parseResult(Activity.RESULT_OK, Intent())
        assertEquals(GooglePayRequestPaymentResponse.RESULT_ERROR, ok.result)
        assertEquals("payment data is null", ok.errorMessage)

        assertEquals(GooglePayRequestPaymentResponse.RESULT_CANCELLED,
            GooglePayHelper.parseResult(Activity.RESULT_CANCELED, null).result)

        val error = GooglePayHelper.parseResult(AutoResolveHelper.RESULT_ERROR, null)
        assertEquals("status is null", error.errorMessage)
    }

    @Test
    fun unknownResultCodeIsRefused() {
        assertThrows(IllegalArgumentException::class.java) { GooglePayHelper.parseResult(42, null) }
    }
}
