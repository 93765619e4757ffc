package tasks

import app.dns.DnsManager
import callback.NamedPlainTask

/** Applies the switches the user stored: whether lookups go through the app's DNS. */
class PreferenceInitTask : NamedPlainTask("PreferenceInitTask") {

    override fun run() {
        DnsManager.restoreEnabledState()
    }
}
