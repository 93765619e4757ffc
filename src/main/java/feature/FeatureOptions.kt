package feature

/**
 * A feature of the account SDK the host app switches on (WhatsApp sign-in links); its events go
 * out under [broadcastAction] when set.
 */
class FeatureOptions(val enabled: Boolean, val broadcastAction: String?)
