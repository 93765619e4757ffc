/*
 * Stand-in for the live chat SDK (not served): how the chat asks its host to open a page.
 */
package navigator

import android.content.Context
import android.content.Intent

interface UrlNavigator {
    fun open(context: Context, intent: Intent)
}
