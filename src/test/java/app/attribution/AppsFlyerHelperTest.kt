/*
 * Checks that the referral id of a deferred invite link reaches JavaScript. Before the app starts,
 * the test app puts an invite token on the clipboard and registers that token's link with the
 * tracking server. The test then keeps calling the React runtime's CommonInfo module until
 * getReferralId answers with the link's deep_link_sub1 value.
 */
package app.attribution

import android.content.ClipData
import android.content.ClipboardManager
import app.reactinit.ReactInitTask
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.th.StartApp
import com.dalveren.react.sdk.ReactSDK
import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.routes.TrackingRoutes

@RunWith(RobolectricTestRunner::class)
@Config(application = AppsFlyerHelperTest.InstalledFromAnInviteApp::class)
class AppsFlyerHelperTest {

    /**
     * The app's first start after an install that an invite link brought: the link's landing page left its token on
     * the clipboard, and the tracking server knows the link of that token.
     */
    class InstalledFromAnInviteApp : StartApp() {
        override fun onCreate() {
            (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("invite", "invite-token-7"))
            // Runs before super.onCreate, so the clipboard and the link are in place once the
            // app's start-up work runs.
            TrackingRoutes.addDeferredLink("invite-token-7", "driver/signup?deep_link_sub1=REF42")
            super.onCreate()
        }
    }

    private fun referralId(): String? {
        val js = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance
        val call = js.callNativeMethod("CommonInfo", "getReferralId")
        assertTrue(call.await(5_000))
        return JsonParser.parseString(call.value as String).asJsonObject.get("referralId")?.asString
    }

    @Test
    fun theReferralIdOfTheDeferredLinkThatBroughtTheInstallIsAnsweredToJs() {
        // Keeps asking for up to 15 seconds, because the answer can change while start-up work is
        // still going on.
        assertTrue("no referral id from the deferred link", Screens.settle(15_000) { referralId() == "REF42" })
    }
}
