/*
 * Provider item named "schedule_exact_alarm" that reports whether exact alarms may be scheduled
 * and supplies the settings intent to request that access.
 */
package app.permission

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import provider.ProviderItem

class ExactAlarmPermission(private val context: Context) : ProviderItem {
    override val name: String
        get() = "schedule_exact_alarm"

    override fun canScheduleExact(): Boolean {
        // Below API 31 exact alarms need no grant, so true is returned.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.canScheduleExactAlarms()
        } else {
            true
        }
    }

    /**
     * The settings action exists only from API 31, so this must only be called on S or later.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    override fun getIntent(): Intent {
        return Intent().apply {
            action = android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
        }
    }
}
