package benefit.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.dalveren.foody.driver.benefit.ui.bean.Benefit
import com.dalveren.foody.driver.th.R
import com.google.gson.JsonObject
import time.TimeProvider
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A benefit's validity as the lists show it. Times are Unix seconds; a benefit is ongoing from its
 * start up to (not including) its end.
 */
object BenefitUtils {
    const val ONGOING = 1
    const val UPCOMING = 2
    const val EXPIRED = 3

    private fun nowSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(TimeProvider.currentTimeMillis())

    /** 1 ongoing, 2 upcoming, 3 expired. */
    fun getTimeState(validFrom: Long, validUntil: Long): Int {
        val now = nowSeconds()
        return when {
            now < validFrom -> UPCOMING
            now < validUntil -> ONGOING
            else -> EXPIRED
        }
    }

    fun getTimeStateText(context: Context, validFrom: Long, validUntil: Long): String = context.getString(
        when (getTimeState(validFrom, validUntil)) {
            ONGOING -> R.string.benefit_ongoing
            UPCOMING -> R.string.benefit_upcoming
            else -> R.string.benefit_expired
        }
    )

    /** How long until an upcoming benefit starts, or an ongoing one ends: whole days, else hours, else minutes. */
    fun getCountdownText(context: Context, validFrom: Long, validUntil: Long): String {
        val now = nowSeconds()
        val seconds = when (getTimeState(validFrom, validUntil)) {
            UPCOMING -> validFrom - now
            ONGOING -> validUntil - now
            else -> return ""
        }
        val days = TimeUnit.SECONDS.toDays(seconds)
        val hours = TimeUnit.SECONDS.toHours(seconds)
        return when {
            days > 0 -> context.getString(R.string.benefit_countdown_days, days)
            hours > 0 -> context.getString(R.string.benefit_countdown_hours, hours)
            else -> context.getString(R.string.benefit_countdown_minutes, TimeUnit.SECONDS.toMinutes(seconds).coerceAtLeast(1))
        }
    }

    fun getTimeStateTextColor(context: Context, validFrom: Long, validUntil: Long): Int = ContextCompat.getColor(
        context,
        when (getTimeState(validFrom, validUntil)) {
            ONGOING -> R.color.benefit_ongoing
            UPCOMING -> R.color.benefit_upcoming
            else -> R.color.black_54
        }
    )

    /** e.g. "01 Mar 2024 - 31 Mar 2024"; a missing or unparseable end shows as its start alone. */
    fun formatValidPeriod(validFrom: String?, validUntil: String?): String {
        val format = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
        val dates = listOf(validFrom, validUntil).mapNotNull { it?.trim()?.toLongOrNull() }
            .map { format.format(Date(TimeUnit.SECONDS.toMillis(it))) }
        return dates.joinToString(" - ")
    }

    fun getTrackingData(benefit: Benefit): JsonObject = JsonObject().apply {
        addProperty("benefit_id", benefit.benefitId)
        addProperty("benefit_type", benefit.type)
    }

    /** Opens the benefit home page. */
    fun openBenefitPage() = BenefitUtils2.openBenefitHomePage()
}
