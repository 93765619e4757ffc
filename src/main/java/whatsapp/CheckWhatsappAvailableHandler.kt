/*
 * Bridge action "checkWhatsappAvailable", which reports whether the consumer and business apps are
 * installed. handleRequest ignores the request body and first requires a loaded SDK config and an
 * enabled WhatsApp connector. Each failure gets error code 1 and null availability fields.
 * Otherwise it sends code 0 with the two install flags from checkInstallStatus. Gson serializes
 * the response fields under the names given in @SerializedName.
 */
package whatsapp

import android.content.Context
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.auth.whatsappauthlink.ToBWhatsAppConnector
import connector.ConnectorConfigValidator
import com.google.gson.annotations.SerializedName
import jsbridge.BridgeHandler
import webmodule.SdkConfigHolder

/**
 * 检查 WhatsApp 是否安装
 */
class CheckWhatsappAvailableHandler(context: Context) : BridgeHandler<CheckWhatsappAvailableHandler.Request2, CheckWhatsappAvailableHandler.CheckResponse>(context, Request2::class.java, CheckResponse::class.java) {
    override fun getActionName(): String {
        return "checkWhatsappAvailable"
    }

    override fun handleRequest(param: Request2?) {
        // retrieve SDK config
        val sdkConfig = SdkConfigHolder.getConfig()
        // getConfig yields a Result, and the failure's exception message is appended to the error
        // text.
        if (sdkConfig.isFailure) {
            sendResponse(CheckResponse.fromError("SDK config missing or is not initialized - ${sdkConfig.exceptionOrNull()?.message}"))
            return
        }

        // getOrThrow cannot throw here, because the failure case has already returned.
        val config = sdkConfig.getOrThrow()
        if (!ConnectorConfigValidator.isWhatsAppConnectorEnabled(config)) {
            ToBAccountManager.getLogger()?.log(message = "checkWhatsappAvailable terminated - WhatsApp connector config missing or is not enabled")
            sendResponse(CheckResponse.fromError("WhatsApp connector config missing or is not enabled"))
            return
        }

        val connector = ToBWhatsAppConnector
        val status = connector.checkInstallStatus(context)
        ToBAccountManager.getLogger()?.log(message = "checkWhatsappAvailable response: $status")
        // Error code 0 marks success, and ERROR_CODE_FAILED is 1, so this handler only ever sends
        // 0 or 1.
        sendResponse(
            CheckResponse(
                0,
                consumerAvailable = status.isConsumerInstalled(),
                businessAvailable = status.isBusinessInstalled(),
            )
        )
    }

    companion object {
        const val ERROR_CODE_FAILED = 1
    }

    /**
     * Has no fields, so any request JSON maps to it and is then ignored.
     */
    class Request2

    class CheckResponse(
        @SerializedName("errorCode")
        private val errorCode: Int,
        @SerializedName("errorMessage")
        private val errorMessage: String? = null,
        @SerializedName("waConsumerAvailable")
        private val consumerAvailable: Boolean?,
        @SerializedName("waBizAvailable")
        private val businessAvailable: Boolean?,
    ) {
        companion object {
            /**
             * In error responses both availability fields are null, not false.
             */
            fun fromError(errorMessage: String): CheckResponse = CheckResponse(
                ERROR_CODE_FAILED,
                errorMessage = errorMessage,
                consumerAvailable = null,
                businessAvailable = null,
            )
        }
    }
}
