package com.dalveren.android.router.service

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcelable

/**
 * A page request under construction: the route path, the extras the page reads from its intent,
 * and the way it opens. Each opening call returns whether a page was found for the path.
 */
class RouteRequest(
    val path: String,
    private val opener: (request: RouteRequest, context: Context?, activity: Activity?, requestCode: Int) -> Boolean,
) {
    val extras = Bundle()
    var flags = 0
        private set
    private var requestCode = NO_REQUEST

    fun putString(key: String, value: String?) = apply { extras.putString(key, value) }

    fun putInt(key: String, value: Int) = apply { extras.putInt(key, value) }

    fun putLong(key: String, value: Long) = apply { extras.putLong(key, value) }

    fun putFloat(key: String, value: Float) = apply { extras.putFloat(key, value) }

    fun putShort(key: String, value: Short) = apply { extras.putShort(key, value) }

    fun putDouble(key: String, value: Double) = apply { extras.putDouble(key, value) }

    fun putBoolean(key: String, value: Boolean) = apply { extras.putBoolean(key, value) }

    fun putParcelable(key: String, value: Parcelable?) = apply { extras.putParcelable(key, value) }

    fun withString(key: String, value: String?) = putString(key, value)

    fun withBoolean(key: String, value: Boolean) = putBoolean(key, value)

    fun withStringArrayList(key: String, value: ArrayList<String>?) = apply { extras.putStringArrayList(key, value) }

    fun withFlags(flag: Int) = apply { flags = flags or flag }

    /** Opens the page for a result under [code] when [show] gets an activity. */
    fun setRequestCode(code: Int) = apply { requestCode = code }

    /** Opens the page from the application. */
    fun build(): Boolean = opener(this, null, null, NO_REQUEST)

    fun navigate(): Boolean = build()

    /** Opens the page from [context] (for a result when a request code was set and it is an activity). */
    fun show(context: Context): Boolean =
        if (requestCode != NO_REQUEST && context is Activity) opener(this, context, context, requestCode)
        else opener(this, context, null, NO_REQUEST)

    /** Opens the page from [activity], which gets its result under [requestCode]. */
    fun startForResult(activity: Activity, requestCode: Int): Boolean = opener(this, activity, activity, requestCode)

    fun navigateForResult(activity: Activity, requestCode: Int): Boolean = startForResult(activity, requestCode)

    private companion object {
        const val NO_REQUEST = -1
    }
}
