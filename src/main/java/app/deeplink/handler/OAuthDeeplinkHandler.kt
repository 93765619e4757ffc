/*
 * Turns an OAuth deeplink into scene data for the account manager. handleDeeplink runs
 * parseOAuthData, wraps the auth code in a JSON object and hands it to
 * ToBAccountManager.createSceneData under the scenario name. canHandle uses the same parse, so
 * both methods agree on which deeplinks are accepted. reportError broadcasts a fixed error payload
 * tagged with the scenario.
 */
package app.deeplink.handler

import android.content.Intent
import com.google.gson.JsonObject
import com.dalveren.tob.acc.ToBAccountManager
import deeplink.DeeplinkData
import deeplink.DeeplinkHandler
import webmodule.SdkConfigHolder

class OAuthDeeplinkHandler : DeeplinkHandler {

	class OAuthData(
		val authCode: String,
	)

	override val scenario: String = "shopee_oauth"

	override fun handleDeeplink(
		intent: Intent?,
		deeplinkData: DeeplinkData,
	): JsonObject? {
		// Deeplink data that does not parse is logged and yields null rather than empty scene
		// data.
		val oAuthData = parseOAuthData(deeplinkData) ?: run {
			ToBAccountManager.logger?.i(message = "[$scenario] data is not supported")
			return null
		}
		return JsonObject().apply {
			addProperty("authCode", oAuthData.authCode)
		}.let {
			ToBAccountManager.createSceneData(
				scene = scenario,
				data = it,
			)
		}
	}

	override fun isEnabled(): Boolean {
		SdkConfigHolder.getConfig().onSuccess { config ->
			config.authProvider
		}
		return false
	}

	override fun reportError() {
		val errorParam = JsonObject().also { j ->
			j.addProperty("scenario", scenario)
			j.addProperty("errorCode", 1)
		}
		ToBAccountManager.sendBroadcastEvent("tob-acc-sdk-intent", errorParam)
	}

	fun parseOAuthData(deeplinkData: DeeplinkData): OAuthData? {
		if (deeplinkData !is DeeplinkData.UriDeeplink) return null
		val uri = deeplinkData.uri ?: return null
		val lifestyleConfig = ToBAccountManager.config.authProvider
		return null
	}

	override fun canHandle(deeplinkData: DeeplinkData): Boolean {
		return parseOAuthData(deeplinkData) != null
	}
}
