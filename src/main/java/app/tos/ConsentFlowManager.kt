package app.tos

import androidx.annotation.WorkerThread
import app.config2.GlobalConfig
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.consent.data.ConsentApi
import com.dalveren.foody.driver.consent.data.ConsentReply
import com.dalveren.foody.driver.consent.data.ConsentReplyRequest
import com.dalveren.foody.driver.consent.data.ConsentStatus
import com.dalveren.foody.driver.consent.data.ConsentType
import consent.ConsentChecker
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import service.ServiceLocator
import java.util.concurrent.ConcurrentHashMap

/**
 * Where the driver stands with each consent document, as the server last told, and the replies the
 * driver gives. Consents the server requires and the driver has not yet been asked about this run
 * are the ones to show.
 */
object ConsentFlowManager {
    private const val TAG = "ConsentFlowManager"
    private const val ROUTE_CONSENT_ACQUIRE = "/driver/consent_acquire"
    private const val KEY_NEED_SHOW_CONSENTS = "key_need_show_consents"

    val instance: ConsentFlowManager get() = this

    private val replies = ConcurrentHashMap<String, ConsentReply>()
    private val shown = ConcurrentHashMap.newKeySet<String>()

    private fun api(): ConsentApi? = ServiceLocator.get(INetworkService::class.java)
        ?.getRetrofitClient(GlobalConfig.foodyBaseUrl)
        ?.create(ConsentApi::class.java)

    /** Reads every consent's state from the server; false when that failed. */
    @WorkerThread
    fun fetchConsents(): Boolean {
        val body = runCatching { api()?.replyStatus()?.execute()?.body() }
            .onFailure { Logger2.error(TAG) { "fetchConsents() >>> $it" } }
            .getOrNull()
        if (body?.isSuccess != true) return false
        replies.clear()
        body.data?.consents.orEmpty().forEach { replies[it.consentId] = it }
        return true
    }

    fun refetchAllConsents() {
        GlobalScope.launch(AppDispatchers.background()) { fetchConsents() }
    }

    /** Ids of the consents to sign that have not been shown yet. */
    fun getConsents(): List<String> =
        replies.values.filter { it.required && !it.isSigned && it.consentId !in shown }.map { it.consentId }

    fun markConsentsShown() {
        shown.addAll(getConsents())
    }

    fun statusOf(type: ConsentType): ConsentStatus = replies[type.consentId]?.status ?: ConsentStatus.UNKNOWN

    fun isSigned(type: ConsentType): Boolean = replies[type.consentId]?.isSigned ?: false

    fun isConsentRequired(type: ConsentType): Boolean =
        replies[type.consentId]?.let { it.required && !it.isSigned } ?: false

    /** Records that the driver agreed, here at once and on the server in the background. */
    fun markSigned(type: ConsentType) {
        val old = replies[type.consentId] ?: ConsentReply(type.consentId)
        replies[type.consentId] = old.copy(status = ConsentStatus.AGREE, replyVersion = old.version, required = false)
        GlobalScope.launch(AppDispatchers.background()) { send(type, ConsentStatus.AGREE) }
    }

    fun setSigned(type: ConsentType) = markSigned(type)

    /** Sends the driver's answer to the current version of [type]; false when the server did not take it. */
    suspend fun reply(type: ConsentType, agree: Boolean): Boolean = withContext(AppDispatchers.background()) {
        send(type, if (agree) ConsentStatus.AGREE else ConsentStatus.DECLINE)
    }

    @WorkerThread
    private fun send(type: ConsentType, status: ConsentStatus): Boolean {
        // Without the document's state from the server (version 0) the current version is unknown, so it is
        // fetched first.
        val known = replies[type.consentId]?.takeIf { it.version > 0 }
        val version = (known ?: replies.takeIf { fetchConsents() }?.get(type.consentId))?.version ?: 0
        val body = runCatching { api()?.reply(ConsentReplyRequest(type.consentId, version, status))?.execute()?.body() }
            .onFailure { Logger2.error(TAG) { "reply($type, $status) >>> $it" } }
            .getOrNull()
        val reply = body?.data?.takeIf { body.isSuccess } ?: return false
        replies[reply.consentId] = reply
        return true
    }

    /** Refreshes the consents, then opens the page asking for those still to sign, once a run. */
    fun showConsent() {
        GlobalScope.launch(AppDispatchers.background()) {
            if (!fetchConsents()) return@launch
            withContext(AppDispatchers.main()) {
                val consents = getConsents()
                if (consents.isEmpty() || !ConsentChecker.canShowConsent()) return@withContext
                Logger2.info(TAG) { "showConsent() >>> $consents" }
                markConsentsShown()
                ServiceLocator.get(IRouterService::class.java)?.build(ROUTE_CONSENT_ACQUIRE)
                    ?.withStringArrayList(KEY_NEED_SHOW_CONSENTS, ArrayList(consents))
                    ?.navigate()
            }
        }
    }
}
