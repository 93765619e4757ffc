package app.tos

import android.app.Application
import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import com.dalveren.foody.driver.consent.data.ConsentStatus
import com.dalveren.foody.driver.consent.data.ConsentType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.DriverServer
import server.routes.ConsentRoutes
import tasks.ClientInitTask

/** Consent states and versions, as the driver's answers reach the server replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentFlowManagerTest {

    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        GlobalConfig.setUrlMock(DriverServer.start())
        ClientInitTask.run()
    }

    @After
    fun tearDown() {
        DriverServer.stop()
    }

    @Test
    fun requiredConsentIsAskedUntilAgreedAndAgainForANewVersion() = runBlocking {
        assertTrue(ConsentFlowManager.fetchConsents())
        val tos = ConsentType.TERM_OF_SERVICE
        assertTrue(tos.consentId in ConsentFlowManager.getConsents())
        assertFalse(ConsentType.MARKETING_COMMUNICATION.consentId in ConsentFlowManager.getConsents())

        assertTrue(ConsentFlowManager.reply(tos, true))
        assertTrue(ConsentFlowManager.isSigned(tos))
        assertFalse(tos.consentId in ConsentFlowManager.getConsents())

        ConsentRoutes.publish(tos.consentId)
        assertTrue(ConsentFlowManager.fetchConsents())
        assertFalse(ConsentFlowManager.isSigned(tos))
        assertTrue(ConsentFlowManager.isConsentRequired(tos))

        ConsentFlowManager.markConsentsShown()
        assertTrue(ConsentFlowManager.getConsents().isEmpty())
    }

    @Test
    fun optionalConsentTurnsBothWaysAndOldVersionsAreRefused() = runBlocking {
        assertTrue(ConsentFlowManager.fetchConsents())
        val marketing = ConsentType.MARKETING_COMMUNICATION
        assertTrue(ConsentFlowManager.reply(marketing, true))
        assertEquals(ConsentStatus.AGREE, ConsentFlowManager.statusOf(marketing))
        assertTrue(ConsentFlowManager.reply(marketing, false))
        assertEquals(ConsentStatus.DECLINE, ConsentFlowManager.statusOf(marketing))

        ConsentRoutes.publish(ConsentType.PRIVACY_POLICY.consentId)
        assertFalse(ConsentFlowManager.reply(ConsentType.PRIVACY_POLICY, true))
        assertEquals(ConsentRoutes.DECLINE, ConsentRoutes.replies()[0L]?.get(marketing.consentId)?.status)
    }
}
