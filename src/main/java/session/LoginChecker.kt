package session

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.login.LoginStateRegistry

/** Quick checks before a call: is a driver signed in, is there a network, does an error code match. */
object LoginChecker {
    @Suppress("UNUSED_PARAMETER")
    fun isLoggedIn(context: Context): Boolean = LoginStateRegistry.isLoggedIn()

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    fun isNetworkConnected(context: Context): Boolean = isNetworkAvailable(context)

    fun matchesCode(code: Number?, expected: Int): Boolean = code != null && code.toLong() == expected.toLong()
}
