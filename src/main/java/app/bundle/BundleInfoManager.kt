/*
 * Checks module names against a list held in this process-wide singleton, which setModuleNames
 * fills. Until a non-empty list is set, every name passes, and a warning is logged and reported.
 */
package app.bundle

import report.ErrorReporter
import logging.Logger2

object BundleInfoManager {
    private var moduleNames: List<String>? = null

    fun setModuleNames(moduleNames: List<String>?) {
        BundleInfoManager.moduleNames = moduleNames
    }

    fun isModuleRegistered(moduleName: String): Boolean {
        val names = moduleNames
        if (names.isNullOrEmpty()) {
            Logger2.warn(TAG) { "open a rn page before getting all module names. moduleName = $moduleName." }
            ErrorReporter.report(Exception("open a rn page before getting all module names. moduleName = $moduleName."))
            // A missing list is treated as permissive, so calls made before setModuleNames still
            // open the page. Once the list is known, an unknown name returns false.
            return true
        } else if (moduleName !in names) {
            Logger2.error(TAG) { "try to open an unregistered rn page. moduleName = $moduleName." }
            ErrorReporter.report(Exception("try to open an unregistered rn page. moduleName = $moduleName."))
            return false
        }
        return true
    }

    private const val TAG = "BundleInfoManager"
}
