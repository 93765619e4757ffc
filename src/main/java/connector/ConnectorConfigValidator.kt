package connector

import tob.acc.config.ViewCollection as AccConfig

/** Whether the host app switched on the WhatsApp connector (sign-in links through WhatsApp). */
object ConnectorConfigValidator {
    fun isWhatsAppConnectorEnabled(config: AccConfig): Boolean = config.whatsAppConfig?.enabled == true

    /** WhatsApp auth links need the connector. */
    fun isWalEnabled(config: AccConfig): Boolean = isWhatsAppConnectorEnabled(config)
}
