package provider

import android.content.Intent

/** A named permission item: whether the app may already do what it guards, and the settings page that grants it. */
interface ProviderItem {
    val name: String

    fun canScheduleExact(): Boolean

    fun getIntent(): Intent
}
