package core

import android.app.Activity
import android.content.Context
import service.ServiceLocator

/**
 * Entry to the security hook that activities consult: when one is registered, it wraps each
 * activity's base context and is told when an activity resumes.
 */
object SecurityService {

    interface Hook {
        fun wrap(base: Context): Context
        fun onResume(activity: Activity)
    }

    fun hook(): Hook? = ServiceLocator.get(Hook::class.java)
}
