package tasks

import app.config2.DeepLinkUrls
import callback.NamedPlainTask
import logging.Logger2

/** Reads the app's deep-link host once the app context is set, so links can be told apart from then on. */
class DeepLinkInitTask : NamedPlainTask("DeepLinkInitTask") {
    override fun run() {
        Logger2.info("DeepLinkInitTask") { "run() >>> deep links on ${DeepLinkUrls.deepLinkHost}" }
    }
}
