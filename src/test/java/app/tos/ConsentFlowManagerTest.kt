/*
 * Drives ConsentFlowManager against the consent routes of the local server. It fetches pending
 * consents, replies to them, publishes new versions on the server and signs through the React user
 * info module. getConsents holds the ids still to be shown: an agreed consent leaves it and comes
 * back when a new version is published. The server is stopped after each test.
 */
package app.tos

import com.dalveren.foody.driver.consent.data.ConsentStatus
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.react.module.DriverUserInfoModule
import com.facebook.react.bridge.ReactApplicationContext
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.DriverServer
import server.routes.ConsentRoutes

/** Consent states and versions, as the driver's answers reach the server replacement. */
@RunWith(RobolectricTestRunner::class)
class ConsentFlowManagerTest {

    @After
    fun tearDown() {
        DriverServer.stop()
    }

    @Test
    fun requiredConsentIsAskedUntilAgreedAndAgainForANewVersion() = runBlocking {
        // On the first fetch the terms of service are pending and the marketing consent is not.
        assertTrue(ConsentFlowManager.fetchConsents())
        val tos = ConsentType.TERM_OF_SERVICE
        assertTrue(tos.consentId in ConsentFlowManager.getConsents())
        assertFalse(ConsentType.MARKETING_COMMUNICATION.consentId in ConsentFlowManager.getConsents())

        // reply returns true when the server accepts it. Agreeing marks the consent signed and
        // removes it from the pending list.
        assertTrue(ConsentFlowManager.reply(tos, true))
        assertTrue(ConsentFlowManager.isSigned(tos))
        assertFalse(tos.consentId in ConsentFlowManager.getConsents())

        // Once a new version is published and fetched, the earlier agreement no longer counts and
        // the consent is required again.
        ConsentRoutes.publish(tos.consentId)
        assertTrue(ConsentFlowManager.fetchConsents())
        assertFalse(ConsentFlowManager.isSigned(tos))
        assertTrue(ConsentFlowManager.isConsentRequired(tos))

        // markConsentsShown empties the pending list even though the terms are still required.
        ConsentFlowManager.markConsentsShown()
        assertTrue(ConsentFlowManager.getConsents().isEmpty())
    }

    @Test
    fun optionalConsentTurnsBothWaysAndOldVersionsAreRefused() = runBlocking {
        assertTrue(ConsentFlowManager.fetchConsents())
        val marketing = ConsentType.MARKETING_COMMUNICATION
        // An optional consent can be agreed and later declined; each reply is accepted and changes
        // its status.
        assertTrue(ConsentFlowManager.reply(marketing, true))
        assertEquals(ConsentStatus.AGREE, ConsentFlowManager.statusOf(marketing))
        assertTrue(ConsentFlowManager.reply(marketing, false))
        assertEquals(ConsentStatus.DECLINE, ConsentFlowManager.statusOf(marketing))

        // The new privacy policy version is published but not fetched, so a reply to the version
        // the app holds is refused.
        ConsentRoutes.publish(ConsentType.PRIVACY_POLICY.consentId)
        assertFalse(ConsentFlowManager.reply(ConsentType.PRIVACY_POLICY, true))
        // replies() is keyed first by 0L and then by consent id, and it holds the last marketing
        // answer, DECLINE.
        assertEquals(ConsentRoutes.DECLINE, ConsentRoutes.replies()[0L]?.get(marketing.consentId)?.status)
    }

    @Test
    fun aConsentSignedOnAReactPageCountsAtOnceAndReachesTheServer() {
        val spx = ConsentType.SPX_TERM_OF_SERVICE
        // A signature from the React module counts locally at once. The reply reaches the server
        // asynchronously, so the loop polls every 10 ms for up to 10 s.
        DriverUserInfoModule(ReactApplicationContext(RuntimeEnvironment.getApplication())).setConsentSigned(spx.consentId)
        assertTrue(ConsentFlowManager.isSigned(spx))
        val end = System.currentTimeMillis() + 10_000
        while (ConsentRoutes.replies()[0L]?.get(spx.consentId)?.status != ConsentRoutes.AGREE) {
            check(System.currentTimeMillis() < end) { "the signature did not reach the server" }
            Thread.sleep(10)
        }
    }
}
