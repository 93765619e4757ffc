/*
 * Builds view intents that offer every app able to open https links as a target for a given uri.
 * openUriWithChooser queries those apps, and buildViewIntents makes one ACTION_VIEW intent per app
 * that carries the base intent's extras. The result is either a single direct intent or a chooser
 * whose remaining targets are added as initial intents. isUniversalLink separately tests a URL by
 * its scheme, host and path.
 */
package external.link

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

internal class IntentBuilder(private val context: Context) {

    fun buildViewIntents(uri: Uri, activities: Collection<ResolveInfo>, defaultExtras: Bundle?): MutableList<Intent> {
        val intents = ArrayList<Intent>(activities.size)
        for (activity in activities) {
            val item = Intent(Intent.ACTION_VIEW).apply {
                data = uri
                setPackage(activity.activityInfo.packageName)
                defaultExtras?.let { putExtras(it) }
            }
            intents.add(item)
        }
        return intents
    }

    fun openUriWithChooser(uri: Uri, baseIntent: Intent): Intent {
        // Finds the activities that handle plain https links
        val probeIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://"))
        // API 33 and later take ResolveInfoFlags; older levels use the int-flag overload, which is
        // deprecated.
        val rawActivities = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val flags = PackageManager.ResolveInfoFlags.of(0.toLong())
            val activities =
                context.packageManager.queryIntentActivities(probeIntent, flags)
            activities
        } else {
            @Suppress("DEPRECATION")
            val activities = context.packageManager.queryIntentActivities(probeIntent, 0)
            activities
        }

        val otherIntents = buildViewIntents(uri, rawActivities, baseIntent.extras)
        // With no handler it throws, and with exactly one it skips the chooser. With three apps,
        // the first becomes the chooser's main target and the other two become its initial
        // intents.
        if (otherIntents.size == 0) {
            throw ActivityNotFoundException("Activity not found. uri=$uri")
        } else if (otherIntents.size == 1) {
            return otherIntents[0]
        }

        val firstIntent = otherIntents.removeAt(0)
        val chooserIntent =
            Intent.createChooser(firstIntent, null).putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                otherIntents.toTypedArray<Parcelable>(),
            )

        return chooserIntent
    }

    fun isUniversalLink(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.scheme == "https" &&
                uri.host?.contains("examplemart") == true &&
                uri.path?.contains("universal-link") == true
    }

}
