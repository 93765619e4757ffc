/*
 * Checks whether packages are installed and starts external link intents, returning failures as a
 * Result instead of throwing them. openExternalLink first requires at least one activity for the
 * intent and, in STRICT mode, that the resolved activity belongs to the target package. It then
 * opens a chooser when no target is given, or pins the intent to the target package.
 */
package external.link

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.dalveren.tob.acc.utils.ExternalLinkOpMode

object ExternalLinkLauncher {

    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        if (packageName.isNullOrBlank()) {
            return false
        }

        // Any exception from getPackageInfo, such as a package that is not found, yields false.
        return runCatching {
            context.packageManager.getPackageInfo(packageName, 0)
        }.isSuccess
    }

    private fun matchesTargetPackage(
        packageManager: PackageManager,
        intent: Intent,
        targetPackageName: String?,
        mode: ExternalLinkOpMode
    ): Boolean {
        if (mode != ExternalLinkOpMode.STRICT) {
            return true
        }

        // In STRICT mode a null target never matches.
        return targetPackageName != null &&
                intent.resolveActivity(packageManager).packageName == targetPackageName
    }

    fun openExternalLink(
        context: Context,
        launchIntent: Intent,
        targetPackageName: String?,
        externalLinkOpMode: ExternalLinkOpMode
    ): Result<Unit> {
        return runCatching {
            val activities = context.packageManager.queryIntentActivities(launchIntent, 0)
            if (activities.isEmpty() ||
                !matchesTargetPackage(
                    context.packageManager,
                    launchIntent,
                    targetPackageName,
                    externalLinkOpMode
                )
            ) {
                throw ActivityNotFoundException("no receiving activities found or no package match found")
            } else {
                if (targetPackageName == null) {
                    context.startActivity(Intent.createChooser(launchIntent, null))
                } else {
                    context.startActivity(launchIntent.setPackage(targetPackageName))
                }
            }
        }
    }
}
