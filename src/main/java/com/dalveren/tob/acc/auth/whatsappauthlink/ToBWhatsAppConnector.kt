/*
 * Connects the app to WhatsApp by naming its two apps by package and type number, checking through
 * ExternalLinkLauncher which of them are installed, and building view intents that open a URL,
 * optionally limited to one package. The deprecated openWhatsAppLink only hands an incoming link
 * on to ToBWALThPartyLinkReceiptCenter. No state is kept between calls, so the methods can be
 * called in any order.
 */
package com.dalveren.tob.acc.auth.whatsappauthlink

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.utils.ExternalLinkOpMode
import external.link.ExternalLinkLauncher
import whatsapplink.ToBWALThPartyLinkReceiptCenter

object ToBWhatsAppConnector {

    @Deprecated("Use onWhatsAppDeepLinkReceived without [redirectSource] instead",
        ReplaceWith("ToBDeeplinkEntry.onWhatsAppDeepLinkReceived(activity, token)",
            "com.dalveren.tob.acc.deeplink.ToBDeeplinkEntry"))
    fun openWhatsAppLink(activity: Activity,
                         link: String?,
                         redirectSource: RedirectSource = RedirectSource.WEB) {
        // The redirectSource argument is not used, so every call is handled the same way.
        ToBWALThPartyLinkReceiptCenter.onWhatsAppDeepLinkReceived(activity, link)
    }

    data class ToBSDKWhatsAppInstallStatus(
        val isWAConsumerInstalled: Boolean,
        val isWABusinessInstalled: Boolean
    )
    {
        /** The install check's answers. */
        fun isConsumerInstalled(): Boolean = isWAConsumerInstalled

        fun isBusinessInstalled(): Boolean = isWABusinessInstalled
    }

    /**
     * BOTH has no package name, so passing its packageName to buildIntent leaves the intent open
     * to any app that can view the URL.
     */
    enum class WhatsAppType(val type: Int, val packageName: String?) {
        CONSUMER(1, "com.whatsapp"),
        BUSINESS(2, "com.whatsapp.w4b"),
        BOTH(3, null);

        companion object {
            /**
             * Keyed by type number, so 2 maps to BUSINESS; fromType returns null for a number that
             * is not listed, such as 4.
             */
            val typeValMap: Map<Int, WhatsAppType> = values().associateBy(WhatsAppType::type)
            fun fromType(type: Int) = typeValMap[type]

            /** WhatsApp apps by their type number. */
            fun getWhatsAppTypeLookup(): Map<Int, WhatsAppType> = typeValMap

            /** The app of a type number that may be absent (none then). */
            fun fromType(type: Int?): WhatsAppType? = type?.let { typeValMap[it] }
        }
    }

    @Deprecated("We will always redirect to Web, in the future if add new source, we will consider to add back")
    enum class RedirectSource(val sourceNum: Int) {
        WEB(-1010)
    }

    fun buildIntent(url: String, packageName: String?, opMode: ExternalLinkOpMode): Intent{
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        //Add FLAG_ACTIVITY_NEW_TASK flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        //Add FLAG_ACTIVITY_REQUIRE_NON_BROWSER for Android 11+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && opMode != ExternalLinkOpMode.REGULAR) {
            // With this flag on Android 11 and later, unless the mode is REGULAR, starting the
            // intent fails when only a browser could handle the URL, and no browser opens.
            intent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER)
        }
        // A null or empty package leaves the intent implicit, so the system picks the app.
        if (!packageName.isNullOrEmpty()) {
            intent.setPackage(packageName)
        }
        ToBAccountManager.getLogger()?.d(message = "WAL - built intent $intent")
        return intent
    }

    fun checkInstallStatus(context: Context): ToBSDKWhatsAppInstallStatus{
        return ToBSDKWhatsAppInstallStatus(
            isWAConsumerInstalled = ExternalLinkLauncher.isPackageInstalled(context, WhatsAppType.CONSUMER.packageName),
            isWABusinessInstalled = ExternalLinkLauncher.isPackageInstalled(context, WhatsAppType.BUSINESS.packageName))
    }
}
