/*
 * Contract for installing a plugin by handler name through callbacks.
 */
package payment

import android.app.Activity

interface PluginInstaller {
    fun installPlugin(handlerName: String, onInstallSuccess: (Activity) -> Unit, onDownloadFailure: (Activity, Int) -> Unit): Boolean
}
