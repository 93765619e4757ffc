package webclient

import android.app.Activity
import android.content.Context
import android.os.Bundle

/** The host app's hooks into the account web screen's lifecycle. */
interface NavigationConfig {
    fun attach(base: Context?) {}
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onRestart() {}
    fun onDestroy() {}
}
