package ext

import android.app.Activity

/** True when there is no activity, or it is finishing or destroyed. */
fun Activity?.isActivityDestroy(): Boolean = this == null || isFinishing || isDestroyed
