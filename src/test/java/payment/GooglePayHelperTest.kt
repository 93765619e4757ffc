/*
 * Checks how GooglePayHelper.parseResult turns a result code and optional payment data into a
 * response. RESULT_OK without data becomes an error carrying a fixed message, RESULT_CANCELED
 * becomes a cancellation, and any other code is refused with IllegalArgumentException.
 */
package payment

import android.app.Activity
import com.dalveren.web.sdk.bridge.protocol.googlepay.GooglePayRequestPaymentResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Google Pay result a page gets back from the payment sheet's result code. */
@RunWith(RobolectricTestRunner::class)
class GooglePayHelperTest {

    @Test
    fun resultCodesMapToTheirResponsesAndAnUnknownOneIsRefused() {
        val noData = GooglePayHelper.parseResult(Activity.RESULT_OK, null)
        assertEquals(GooglePayRequestPaymentResponse.RESULT_ERROR, noData.result)
        assertEquals("payment data is null", noData.errorMessage)

        assertEquals(GooglePayRequestPaymentResponse.RESULT_CANCELLED,
            GooglePayHelper.parseResult(Activity.RESULT_CANCELED, null).result)

        // 42 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so it falls outside both mapped
        // cases.
        assertThrows(IllegalArgumentException::class.java) { GooglePayHelper.parseResult(42, null) }
    }
}
