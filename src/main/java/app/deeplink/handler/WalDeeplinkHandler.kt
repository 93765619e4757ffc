/*
 * Handles token deeplinks. canHandle accepts any TokenDeeplink, and handleDeeplink packs the token
 * and the intent's "data" extra into JSON for ToBAccountManager.createSceneData. That call uses
 * the scene "wal_token", not the scenario name. isEnabled reads the SDK config through
 * SdkConfigHolder, while reportError reads ToBAccountManager.config.
 */
package app.deeplink.handler

import android.content.Intent
import com.google.gson.JsonObject
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.auth.whatsappauthlink.ToBWhatsAppConnector
import connector.ConnectorConfigValidator
import deeplink.DeeplinkData
import deeplink.DeeplinkHandler
import webmodule.SdkConfigHolder

class WalDeeplinkHandler : DeeplinkHandler {
	override val scenario: String = "wal"

	override fun isEnabled(): Boolean {
		val enabled = SdkConfigHolder.getConfig().map { config ->
			val featureOptions = config
			ConnectorConfigValidator.isWalEnabled(featureOptions)
		}.getOrDefault(false)
		return enabled
	}

	override fun reportError() {
		val featureOptions = ToBAccountManager.config.featureOptions
		val source = featureOptions?.broadcastAction
		val errorParam = JsonObject().also { j ->
			j.addProperty("errorCode", ToBWhatsAppConnector.RedirectSource.WEB.sourceNum)
			j.addProperty("errorMessage", "WAL already terminated")
		}
		ToBAccountManager.sendBroadcastEvent(
			key = source ?: "tob-acc-sdk-intent",
			payload = errorParam
		)
	}

	companion object {

	}

	override fun handleDeeplink(
		intent: Intent?,
		deeplinkData: DeeplinkData,
	): JsonObject? {
		if (deeplinkData !is DeeplinkData.TokenDeeplink) return null
		// A null intent or a missing extra leaves data null, and Gson's addProperty then stores a
		// JSON null under "data".
		val data = intent?.getStringExtra("data")
		return JsonObject().apply {
			addProperty("token", deeplinkData.token)
			addProperty("data", data)
		}.let {
			ToBAccountManager.createSceneData(
				scene = "wal_token",
				data = it,
			)
		}
	}

	override fun canHandle(deeplinkData: DeeplinkData): Boolean {
		return deeplinkData is DeeplinkData.TokenDeeplink
	}
}
