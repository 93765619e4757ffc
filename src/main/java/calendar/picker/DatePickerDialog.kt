/*
 * Shows a dialog around a MaterialCalendarView that lets the user pick one day or a day range, and
 * reports the choice to a DatePickerCallback as a JsonObject. The init block inflates the views
 * and adds the decorators at once, so the setters work right after construction. Builder uses this
 * to apply the min date, max date, selected day and selection mode in that order. Each selection
 * updates the tvSelectedDate label through formatDate or formatDateRange2. The OK button falls
 * back to selectedDay when the calendar has nothing selected, and show() logs an impression on
 * every call.
 */
package calendar.picker

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.format.DateUtils
import android.view.View
import androidx.annotation.StyleRes
import app.tracker.TrackerUtils
import app.ui.binding.DialogDatePickerBinding
import com.google.gson.JsonObject
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.dalveren.foody.driver.th.R
import prefetch.json.addNumber as putValue
import logging.Logger2
import app.driver.status.LocaleManager as TimezoneHelper
import java.util.Calendar

class DatePickerDialog(context: Context, themeResId: Int) : Dialog(context, themeResId),
    View.OnClickListener {

    private lateinit var binding: DialogDatePickerBinding
    private var callback: DatePickerCallback? = null
    /**
     * Fallback used by the OK button when the calendar has no selection. Only setSelectedDate
     * changes it; taps on the calendar do not.
     */
    private var selectedDay = CalendarDay.today()

    init {
        initViews()
    }

    /**
     * Only year, month and day are set, so the time of day keeps the current clock time in the
     * TimezoneHelper zone. month must be zero-based as Calendar expects.
     */
    private fun createCalendar(year: Int, month: Int, day: Int): Calendar {
        return Calendar.getInstance(TimezoneHelper.getTimeZone())
            .apply { set(year, month, day) }
    }

    private fun formatDateRange2(context: Context, dates: List<CalendarDay>): String {
        // An empty range gives an empty label, not an exception from first().
        if (dates.isEmpty()) return ""
        // CalendarDay.month is treated as 1-based here, so March (3) becomes Calendar month 2.
        val start = createCalendar(dates.first().year, dates.first().month - 1, dates.first().day)
        val end = createCalendar(dates.last().year, dates.last().month - 1, dates.last().day)
        // When start and end fall on the same day, formatDateRange shows a single date.
        // FORMAT_ABBREV_ALL shortens the month and weekday names.
        return DateUtils.formatDateRange(
            context,
            start.timeInMillis,
            end.timeInMillis,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NO_NOON or
                DateUtils.FORMAT_NO_MIDNIGHT or DateUtils.FORMAT_ABBREV_ALL
        )
    }

    private fun formatDate(context: Context, calendarDay: CalendarDay): String {
        val d =
            createCalendar(calendarDay.year, calendarDay.month - 1, calendarDay.day)
        return DateUtils.formatDateTime(
            context,
            d.timeInMillis,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NO_NOON or
                DateUtils.FORMAT_NO_MIDNIGHT or DateUtils.FORMAT_ABBREV_ALL
        )
    }

    private fun initViews() {
        binding = DialogDatePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvTitle.letterSpacing = 0.15f
        binding.tvCancel.setOnClickListener(this)
        binding.tvOk.setOnClickListener(this)
        val calendarView = binding.calendarView
        calendarView.addDecorator(
            CurrentDayDecorator(
                calendarView.context,
                CalendarDay.today()
            )
        )
        calendarView.addDecorator(TypefaceDayDecorator(calendarView.context, Typeface.BOLD))
        calendarView.setOnDateChangedListener { widget, date, selected ->
            if (selected) {
                // Only a selection updates the label. A deselection leaves the previous text in
                // place.
                binding.tvSelectedDate?.text = formatDate(calendarView.context, date)
            }
        }
    }

    /**
     * Keeps the fallback and the calendar's own selection in step, and shows the formatted date
     * straight away.
     */
    fun setSelectedDate(date: CalendarDay) {
        selectedDay = date
        binding.calendarView.setSelectedDate(date)
        binding.tvSelectedDate?.text =
            formatDate(context, date)
    }

    fun applySelectionMode(selectionMode: Int) {
        // Input 1 sets the calendar's single-day mode and input 2 its range mode. Any other value
        // leaves the mode unchanged.
        when (selectionMode) {
            // single day
            1 -> {
                binding.calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE)
            }

            // date range
            2 -> {
                binding.calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE)
                // This listener is registered only in range mode. The date-changed listener from
                // initViews stays attached as well.
                binding.calendarView.setOnRangeSelectedListener { widget, dates ->
                    binding.tvSelectedDate?.text = formatDateRange2(context, dates)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> {
                // The dialog is dismissed before the callback, so the callback runs with the
                // dialog already closing. Cancel passes null content.
                dismiss()
                callback?.onDialogResult(this, DialogInterface.BUTTON_NEGATIVE, null)
            }

            R.id.tv_ok -> {
                dismiss()
                val result = JsonObject()
                // A null or empty selection falls back to listOf(selectedDay). In that case the
                // from and to fields hold the same day.
                val inputDates = binding.calendarView.getSelectedDates().takeIf {
                    it != null && it.isNotEmpty()
                } ?: listOf(selectedDay)
                // Months are written as CalendarDay.month, without the minus-one shift that
                // formatDate applies. For example, a range from 3 March to 5 March gives fromMonth
                // 3, fromDay 3, toMonth 3 and toDay 5.
                result.putValue("fromYear", inputDates.first().year)
                    .putValue("fromMonth", inputDates.first().month)
                    .putValue("fromDay", inputDates.first().day)
                result.putValue("toYear", inputDates.last().year)
                    .putValue("toMonth", inputDates.last().month)
                    .putValue("toDay", inputDates.last().day)
                Logger2.debug("DatePickerDialog") { "result: $result" }
                // BUTTON_POSITIVE comes from DialogInterface through Dialog.
                callback?.onDialogResult(this, BUTTON_POSITIVE, result)
            }

        }
    }

    override fun show() {
        super.show()
        trackImpression()
    }

    private fun trackImpression() {
        TrackerUtils.track(
            "foody_driver_delivery_history",
            "date_select_popup",
            operation = "impression"
        )
    }

    fun setMinDate(day: CalendarDay?) {
        // commit applies the edited state to the calendar. A null day is passed through unchanged.
        binding.calendarView.state().edit().setMinimumDate(day).commit()
    }

    fun setMaxDate(day: CalendarDay?) {
        binding.calendarView.state().edit().setMaximumDate(day).commit()
    }

    fun setCallback(callback: DatePickerCallback?) {
        this.callback = callback
    }

    fun interface DatePickerCallback {
        fun onDialogResult(dialog: DialogInterface, which: Int, content: JsonObject?)
    }

    /**
     * All Builder fields start as null and stay null until set.
     */
    class Builder {
        private var startDate: CalendarDay? = null
        private var endDate: CalendarDay? = null
        private var selectedDate: CalendarDay? = null
        private var selectionMode: Int? = null

        fun setStartDate(date: CalendarDay?) = apply { this.startDate = date }

        fun setEndDate(date: CalendarDay?) = apply { this.endDate = date }

        fun setSelectedDate(date: CalendarDay?) = apply { this.selectedDate = date }

        fun setSelectionMode(selectionMode: Int?) = apply { this.selectionMode = selectionMode }

        fun build(
            activity: Activity,
            @StyleRes themeResId: Int = R.style.DatePicker_Dialog
        ): DatePickerDialog {
            // The dialog is constructed first, so binding exists before the setters touch the
            // calendar.
            return DatePickerDialog(activity, themeResId).apply {
                setMinDate(startDate)
                setMaxDate(endDate)
                // When unset, the selected day defaults to CalendarDay.today() and the selection mode
                // defaults to 1.
                setSelectedDate(selectedDate ?: CalendarDay.today())
                applySelectionMode(selectionMode ?: 1)
            }
        }
    }
}
