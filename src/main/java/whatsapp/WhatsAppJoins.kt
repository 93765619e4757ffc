package whatsapp

import com.dalveren.tob.acc.auth.whatsappauthlink.ToBWhatsAppConnector.ToBSDKWhatsAppInstallStatus
import com.dalveren.tob.acc.auth.whatsappauthlink.ToBWhatsAppConnector.WhatsAppType

/** The install check's answers. */
internal fun ToBSDKWhatsAppInstallStatus.isConsumerInstalled(): Boolean = isWAConsumerInstalled

internal fun ToBSDKWhatsAppInstallStatus.isBusinessInstalled(): Boolean = isWABusinessInstalled

/** WhatsApp apps by their type number. */
internal fun WhatsAppType.Companion.getWhatsAppTypeLookup(): Map<Int, WhatsAppType> = typeValMap

/** The app of a type number that may be absent (none then). */
internal fun WhatsAppType.Companion.fromType(type: Int?): WhatsAppType? = type?.let { typeValMap[it] }
