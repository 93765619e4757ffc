package whatsapp

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.auth.whatsappauthlink.ToBWhatsAppConnector
import com.dalveren.tob.acc.auth.whatsappauthlink.ToBWhatsAppConnector.WhatsAppType
import com.dalveren.tob.acc.utils.ExternalLinkOpMode
import connector.ConnectorConfigValidator
import com.google.gson.annotations.SerializedName
import external.link.ExternalLinkLauncher
import jsbridge.BridgeHandler
import webmodule.SdkConfigHolder

/**
 * 打开 WhatsApp App
 */
class OpenWhatsappHandler(context: Context) : BridgeHandler<OpenWhatsappHandler.OpenWhatsappRequest, OpenWhatsappHandler.OpenWhatsappResponse>(context, OpenWhatsappRequest::class.java, OpenWhatsappResponse::class.java) {
    override fun getActionName(): String {
        return "openWhatsapp"
    }

    override fun handleRequest(param: OpenWhatsappRequest?) {
        val sdkConfig = SdkConfigHolder.getConfig()
        if (sdkConfig.isFailure) {
            sendResponse(OpenWhatsappResponse.fromError("SDK config missing or is not initialized - ${sdkConfig.exceptionOrNull()?.message}"))
            return
        }

        val config = sdkConfig.getOrThrow()
        if (!ConnectorConfigValidator.isWhatsAppConnectorEnabled(config)) {
            ToBAccountManager.getLogger()?.log(message = "openWhatsapp terminated - WhatsApp connector config missing or is not enabled")
            sendResponse(OpenWhatsappResponse.fromError("WhatsApp connector config missing or is not enabled"))
            return
        }

        if (param == null) {
            ToBAccountManager.getLogger()?.log(message = "openWhatsapp terminated - request is null")
            sendResponse(OpenWhatsappResponse.fromError("request is null"))
            return
        }

        // A missing channel is only logged; tryOpenWhatsapp then goes straight to launching the
        // package.
        if (param.channel == null) {
            ToBAccountManager.getLogger()?.log(message = "no channel phone provided for openWhatsapp")
        }

        // When fromValue yields null, STRICT is used.
        var opMode = ExternalLinkOpMode.fromValue(param.opMode) ?: ExternalLinkOpMode.STRICT
        // The type must be a key in the lookup map; otherwise no package is preferred, and the
        // final launch-intent step fails at once.
        val waPackage = if (param.openWhatsappType != null && WhatsAppType.getWhatsAppTypeLookup().containsKey(param.openWhatsappType)) {
            WhatsAppType.fromType(param.openWhatsappType)?.packageName
        } else {
            ToBAccountManager.getLogger()?.log(message = "no preferred package specified for openWhatsapp")
            null
        }

        // Extract the res code and error message from the result
        val result = tryOpenWhatsapp(param.channel, waPackage, opMode, param.allowCustomSchemaDeepLink ?: false)
        // Success means at least one attempt in tryOpenWhatsapp succeeded.
        val errorCode = if (result.isSuccess)
            ERROR_CODE_SUCCESS
        else
            ERROR_CODE_FAILED
        // The message can be null, for example for the bare ActivityNotFoundException built when
        // every step fails with no package.
        val errorMessage = if (result.isFailure) {
            ToBAccountManager.getLogger()?.log(message = "Error opening WhatsApp: ${result.exceptionOrNull()?.stackTraceToString()}")
            result.exceptionOrNull()?.message
        } else {
            null
        }
        sendResponse(OpenWhatsappResponse(errorCode,
                               errorMessage = errorMessage))
    }

    private fun tryOpenWhatsapp(channelPhone: String?, preferredPackage: String?, opMode: ExternalLinkOpMode, allowCustomSchemaDeepLink: Boolean): Result<Unit> {
        val waMeLink = "https://wa.me/$channelPhone"
        val waCustomSchemaLink = "whatsapp://send?phone=$channelPhone"
        val waApiLink = "https://api.whatsapp.com/send/?phone=$channelPhone"

        ToBAccountManager.getLogger()?.log(
            message = "in tryOpenWhatsapp with channelPhone $channelPhone, preferredPackage $preferredPackage, opMode $opMode, allowCustomSchemaDeeplink $allowCustomSchemaDeepLink"
        )

        // With no phone, only the launch intent is tried; if there is also no package, this
        // returns a failure.
        if (channelPhone.isNullOrBlank()) {
            return launchPackage(preferredPackage)
        }

        var result = startWhatsappIntent(waMeLink, preferredPackage, opMode)
        if (result.isFailure)
            result = startWhatsappIntent(waApiLink, preferredPackage, opMode)

        if (result.isFailure) {
            // For example, if both https links fail and the flag is false, a failure is set
            // directly and the custom scheme is never tried.
            if (allowCustomSchemaDeepLink)
                result = startWhatsappIntent(waCustomSchemaLink, preferredPackage, opMode)
            else
                result = Result.failure(ActivityNotFoundException())
        }

        // The launch attempt replaces the earlier failure, so the reported error is the one from
        // launchPackage.
        if (result.isFailure) {
            // All options failed - final attempt to open WA app's default launch (home) page
            ToBAccountManager.getLogger()?.log(message = "all links failed - final attempt to open WA home page with launch intent")
            result = launchPackage(preferredPackage)
        }
        return result
    }

    private fun launchPackage(packageName: String?): Result<Unit> {
        // A null or blank package gives a failure with no message.
        if (packageName.isNullOrBlank()) {
            return Result.failure(ActivityNotFoundException())
        }

        val launchIntent: Intent? = context.packageManager.getLaunchIntentForPackage(packageName)
        return if (launchIntent != null) {
            // Any exception from startActivity becomes a failed Result instead of propagating.
            kotlin.runCatching {
                context.startActivity(launchIntent)
            }
        } else {
            Result.failure(ActivityNotFoundException("system error - no launch intent found for $packageName"))
        }
    }

    /**
     * Builds the intent for one link; whether it opened is taken as given by the Result that
     * ExternalLinkLauncher returns.
     */
    private fun startWhatsappIntent(link: String, preferredPackage: String?, opMode: ExternalLinkOpMode): Result<Unit> {
        // Construct WhatsApp intent from the supplied link
        val intent = ToBWhatsAppConnector.buildIntent(link, preferredPackage, opMode)
        return ExternalLinkLauncher.openExternalLink(
            context,
            intent,
            preferredPackage,
            opMode,
        )
    }

    companion object {
        const val ERROR_CODE_SUCCESS = 0
        const val ERROR_CODE_FAILED = 1
    }

    /**
     * Every field is nullable, so any of them may be absent in the request JSON.
     */
    class OpenWhatsappRequest {
        @SerializedName("openWhatsappType")
        var openWhatsappType: Int? = null

        @SerializedName("channel")
        var channel: String? = null

        @SerializedName("opMode")
        var opMode: Int? = null

        @SerializedName("allowCustomSchemaDeepLink")
        var allowCustomSchemaDeepLink: Boolean? = null
    }

    class OpenWhatsappResponse(
        @SerializedName("errorCode")
        private val errorCode: Int?,
        @SerializedName("errorMessage")
        private val errorMessage: String?,
    ) {
        companion object {
            /**
             * Always uses ERROR_CODE_FAILED, which is 1.
             */
            fun fromError(errorMessage: String): OpenWhatsappResponse = OpenWhatsappResponse(
                ERROR_CODE_FAILED,
                errorMessage = errorMessage,
            )
        }
    }
}
