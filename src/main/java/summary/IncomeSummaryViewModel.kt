/*
 * Loads and navigates daily income. fetchTimeBackend gets the server time, and the observer from
 * bindTimeToBackend turns each new time into loadIncome for a WEEKS-week window. loadIncome
 * parses, sorts and groups the days into weeks, then selects the newest day. fetchState tracks
 * each fetch, and updateFetchState turns it into the loading and failed flags. Day and week
 * selection stay in step: picking a day shows its week, and step moves by a day or a week
 * depending on tabMode.
 */
package summary

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.datetime.parseLongOrNull
import com.dalveren.foody.driver.income.EnumIncomeSummaryTab
import com.dalveren.foody.driver.income.business.IncomeRepository
import com.dalveren.foody.driver.income.business.IncomeServerTime
import com.dalveren.foody.driver.income.data.HubIncomeSummaryDetail
import com.dalveren.foody.driver.income.ui.EnumIncomeSummaryFetchState
import dispatchers.AppDispatchers
import income.ext.DayIncomeExt
import income.ext.WeekDataExt
import incomecalc.IncomeCalculator
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import popstrategy.ActivityPopStrategy
import popup.PopRequest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The income summary: the last [WEEKS] weeks of daily income up to the server's today, the day and the
 * week picked, and the tab showing one or the other.
 */
class IncomeSummaryViewModel : ViewModel() {
    companion object {
        const val WEEKS = 4
        const val POP_HUB_INCOME = "HubIncomeSummaryDialog"
    }

    val tabMode = MutableLiveData(EnumIncomeSummaryTab.DAY)
    val fetchState = MutableLiveData<EnumIncomeSummaryFetchState>()
    val isLoading = MutableLiveData(false)
    val isFailed = MutableLiveData(false)

    private val dayListLiveData = MutableLiveData<List<DayIncomeExt>>(emptyList())
    val dayList: LiveData<List<DayIncomeExt>> = dayListLiveData
    private val weekListLiveData = MutableLiveData<List<WeekDataExt>>(emptyList())
    val weekList: LiveData<List<WeekDataExt>> = weekListLiveData

    val selectedDay = MutableLiveData<DayIncomeExt?>()
    val thisWeekData = MutableLiveData<WeekDataExt>()
    val weekTotal = MutableLiveData("")

    private val serverTime = MutableLiveData<IncomeServerTime>()

    /** How many weeks before the current one the picked week is; 0 for this week. */
    var weekBefore = 0
        private set

    /** Once the server's time is known, the weeks up to its today are loaded. */
    fun bindTimeToBackend(owner: LifecycleOwner) {
        // Each new server time starts a fresh load. LiveData hands its latest value to an observer
        // that becomes active, so binding after the fetch still loads.
        serverTime.observe(owner) { loadIncome(it) }
    }

    fun fetchTimeBackend() {
        viewModelScope.launch {
            fetchState.value = EnumIncomeSummaryFetchState.FETCHING
            val time = withContext(AppDispatchers.ioDispatcher()) { IncomeRepository.serverTime() }
            // A null time marks the fetch failed and leaves serverTime unset, so no load starts.
            if (time == null) {
                fetchState.value = EnumIncomeSummaryFetchState.FAILED
            } else {
                serverTime.value = time
            }
        }
    }

    private fun loadIncome(time: IncomeServerTime) {
        viewModelScope.launch {
            fetchState.value = EnumIncomeSummaryFetchState.FETCHING
            val (startDate, endDate) = periodOf(time)
            val days = withContext(AppDispatchers.ioDispatcher()) { IncomeRepository.dailyIncome(startDate, endDate) }
            if (days == null) {
                fetchState.value = EnumIncomeSummaryFetchState.FAILED
                return@launch
            }
            // Days whose date does not parse are dropped before sorting. This leaves the list
            // oldest to newest and makes parsedDate non-null for groupByWeek.
            val exts = days.map { DayIncomeExt(it) }.filter { it.parsedDate != null }.sortedBy { it.parsedDate }
            // The week list is set before the newest day is selected below, because onDaySelect
            // looks up that day's week in it.
            weekListLiveData.value = groupByWeek(exts)
            dayListLiveData.value = exts
            // An empty result selects nothing and keeps any earlier selection.
            exts.lastOrNull()?.let { onDaySelect(it) }
            fetchState.value = EnumIncomeSummaryFetchState.UN_FETCH
        }
    }

    fun updateFetchState(state: EnumIncomeSummaryFetchState?) {
        // At most one flag is set: FETCHING sets loading, FAILED sets failed, and UN_FETCH or null
        // clears both.
        isLoading.value = state == EnumIncomeSummaryFetchState.FETCHING
        isFailed.value = state == EnumIncomeSummaryFetchState.FAILED
    }

    fun selectTab(mode: EnumIncomeSummaryTab) {
        // Assigning only on a change keeps observers from firing when the current tab is tapped
        // again.
        if (tabMode.value != mode) tabMode.value = mode
    }

    fun onDaySelect(day: DayIncomeExt) {
        selectedDay.value = day
        // A day found in no week leaves the shown week as it was.
        weekListLiveData.value.orEmpty().firstOrNull { week -> week.dayExts.any { it.date == day.date } }?.let { showWeek(it) }
        // Reassigning the same list makes observers redraw, so the isSelected highlights move.
        dayListLiveData.value = dayListLiveData.value
    }

    fun onWeekSelect(week: WeekDataExt) {
        showWeek(week)
        weekListLiveData.value = weekListLiveData.value
    }

    private fun showWeek(week: WeekDataExt) {
        val weeks = weekListLiveData.value.orEmpty()
        // Weeks run oldest first, so the last one is the current week. With 4 weeks, picking index
        // 1 gives 4 - 1 - 1 = 2. A week not in the list gives index -1, which would yield 4, so it
        // is capped at 3.
        weekBefore = (weeks.size - 1 - weeks.indexOfFirst { it.weekKey == week.weekKey }).coerceAtMost(weeks.size - 1)
        thisWeekData.value = week
        weekTotal.value = IncomeCalculator.formatAmount(IncomeCalculator.weekTotal(week))
    }

    fun isSelected(day: DayIncomeExt): Boolean = selectedDay.value?.date == day.date

    fun isSelected(week: WeekDataExt): Boolean = thisWeekData.value?.weekKey == week.weekKey

    /** Picks the day (or week, on the week tab) before the one picked. */
    fun toPreviousTab() = step(-1)

    fun toNextTab() = step(1)

    private fun step(offset: Int) {
        if (tabMode.value == EnumIncomeSummaryTab.WEEK) {
            val weeks = weekListLiveData.value.orEmpty()
            // With nothing selected the index starts at -1, so +1 reaches index 0 and -1 reaches
            // -2, which getOrNull ignores. A step past either end changes nothing.
            val index = weeks.indexOfFirst { isSelected(it) } + offset
            weeks.getOrNull(index)?.let { onWeekSelect(it) }
        } else {
            val days = dayListLiveData.value.orEmpty()
            val index = days.indexOfFirst { isSelected(it) } + offset
            days.getOrNull(index)?.let { onDaySelect(it) }
        }
    }

    fun scrollTabListTo(layoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
        val index = dayListLiveData.value.orEmpty().indexOfFirst { isSelected(it) }
        if (index >= 0) layoutManager.smoothScrollToPosition(recyclerView, null, index)
    }

    fun scrollWeekListTo(layoutManager: LinearLayoutManager, recyclerView: RecyclerView) {
        val index = weekListLiveData.value.orEmpty().indexOfFirst { isSelected(it) }
        if (index >= 0) layoutManager.smoothScrollToPosition(recyclerView, null, index)
    }

    /** Shows the picked day's hub income, fee by fee. */
    fun onHubIncomeClick() {
        val day = selectedDay.value ?: return
        val detail = HubIncomeSummaryDetail(
            date = day.date,
            deliveryFee = amountOf(day.hubShippingIncome),
            extraDeliveryFee = amountOf(day.hubAdditionalIncome),
            weightFee = amountOf(day.hubSpxShippingIncome),
            extraWeightFee = amountOf(day.hubSpxAdditionalIncome),
            perfFee = amountOf(day.hubBonus) + amountOf(day.hubSpxBonus),
            fixedEarning = amountOf(day.spxFixedEarning),
        )
        // The six fees travel as Long amounts, with the hub bonus and the SPX bonus added into one
        // performance fee.
        ActivityPopStrategy().dispatch(PopRequest(POP_HUB_INCOME, detail, priority = false))
    }

    /**
     * A null amount, or one that parseLongOrNull rejects, counts as 0.
     */
    private fun amountOf(value: String?): Long = value?.parseLongOrNull() ?: 0L

    /** From the Monday [WEEKS] - 1 weeks before the server's today, to today, in the account's zone. */
    private fun periodOf(time: IncomeServerTime): Pair<String, String> {
        // A missing account zone falls back to the device's zone, for both the dates and the
        // weekday.
        val zone = time.timeZone?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = zone }
        val calendar = Calendar.getInstance(zone).apply { timeInMillis = time.timestamp }
        val endDate = format.format(calendar.time)
        // (DAY_OF_WEEK + 5) % 7 is the number of days since Monday: Sunday (1) gives 6, Monday (2)
        // gives 0, Wednesday (4) gives 2. From a Wednesday with WEEKS = 4, this goes back 2 + 21 =
        // 23 days, to the Monday three weeks earlier.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7) - 7 * (WEEKS - 1))
        return format.format(calendar.time) to endDate
    }

    /**
     * Days are keyed by IncomeCalculator.weekStart and sorted by that key, so the weeks come
     * oldest first, as showWeek expects. The non-null assertion holds because loadIncome drops
     * unparsed dates.
     */
    private fun groupByWeek(days: List<DayIncomeExt>): List<WeekDataExt> =
        days.groupBy { IncomeCalculator.weekStart(it.parsedDate!!) }.toSortedMap().values.map { WeekDataExt(it) }
}
