/*
 * Checks the list of risk types that SHPSSDK.getRiskSync reports for the device. setUp gives
 * RiskTokenManager the application context and sets the mock-location app-op to errored for this
 * app's uid, so this app does not count as a mock location app. Each test then either leaves the
 * build as it is or fakes a test-keys emulator build.
 */
package com.dalveren.shpssdk

import android.app.AppOpsManager
import android.content.Context
import android.os.Process
import com.dalveren.shpssdk.util.RiskTokenManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class SHPSSDKTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Hands the application context to RiskTokenManager before any test calls the SDK.
        RiskTokenManager.getInstance().setContext(app)
        // this app is not the mock location app
        (app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
    }

    @Test
    fun aCleanDeviceHasNoRisks() {
        assertEquals(emptyList<SPSType>(), SHPSSDK.getInstance().getRiskSync(app))
    }

    @Test
    fun risksFoundByDifferentChecksComeBackTogetherInOrder() {
        // A generic emulator fingerprint together with test-keys tags gives both a root and an
        // emulator finding, expected in the order ROOT then EMULATOR.
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:11/RSR1/1:userdebug/test-keys")
        ShadowBuild.setTags("test-keys")

        assertEquals(listOf(SPSType.ROOT, SPSType.EMULATOR), SHPSSDK.getInstance().getRiskSync(app))
    }
}
