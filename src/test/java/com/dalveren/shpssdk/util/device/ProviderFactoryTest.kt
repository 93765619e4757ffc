/*
 * Queries ProviderFactory on a Robolectric device, which lacks the vendor's id service, and checks
 * that the callback reports an error with supported set to false and a null message.
 */
package com.dalveren.shpssdk.util.device

import com.dalveren.shpssdk.util.RiskTokenManager
import com.dalveren.shpssdk.util.device.provider.ProviderCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProviderFactoryTest {

    @Test
    fun aDeviceWithoutTheVendorsIdServiceIsUnsupported() {
        RiskTokenManager.getInstance().setContext(RuntimeEnvironment.getApplication())
        // The answer is read right after query returns, with no waiting, so the callback must run
        // before query returns.
        var answer: String? = null
        ProviderFactory.query(object : ProviderCallback {
            override fun onError(supported: Boolean, message: String?) {
                answer = "error supported=$supported message=$message"
            }

            override fun onSuccess(value: String?) {
                answer = "id $value"
            }
        })
        assertEquals("error supported=false message=null", answer)
    }
}
