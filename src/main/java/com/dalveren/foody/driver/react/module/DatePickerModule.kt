/*
 * Lets React Native scripts open a native date picker dialog and get the chosen day back as a
 * midnight timestamp. show acts only when requestCode equals the react tag of the current
 * activity. It then parses the JSON options and passes them to showDatePicker, which switches to
 * the main dispatcher and gets the foreground activity from ForegroundTracker. It turns the three
 * millisecond values into year, display month and day, and dispatches a dialog request. The dialog
 * callback settles the promise with either the picked timestamp or a cancelled flag.
 */
package com.dalveren.foody.driver.react.module

import media.module.TimestampCalendar
import com.google.gson.JsonObject
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker.Date
import com.dalveren.foody.driver.popmanager.popactivity.popview.datepicker.DatePickerInfo
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.DatePickerResult
import dispatchers.AppDispatchers
import app.datetime.DateUtils2
import datetime.MonthConverter
import datetime.MonthIndex
import com.google.gson.annotations.SerializedName
import popcore.ConfirmDialog
import dispatch.DialogDispatcher
import app.foreground.ForegroundTracker
import com.google.gson.reflect.TypeToken
import json.JsonHelper
import json.JsonUtils
import app.driver.status.LocaleManager
import logging.Logger2
import popup.PopRequest
import java.util.Calendar
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule(DatePickerModule.NAME)
class DatePickerModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        const val NAME = "GADatePicker"
    }

    @ReactMethod
    fun show(requestCode: Int, params: String?, promise: Promise?) {
        Logger2.debug(NAME) { "show: requestCode=$requestCode, params=$params" }
        // A picker opens only for a request that carries the react tag of the current activity;
        // for any other code this method does nothing.
        if (isMatchingReactTag(requestCode)) {
            val datePickerOption: DatePickerOption? =
                JsonUtils.fromJson(Gsons.getInstance().gson, params, object : TypeToken<DatePickerOption>() {}.type)
            showDatePicker(datePickerOption, PromiseResolver(promise))
        }
    }

    @ReactMethod
    fun showTimePicker(requestCode: Int, params: String?, promise: Promise?) {
    }

    private fun isMatchingReactTag(requestCode: Int): Boolean {
        // A null current activity fails the is check, so it counts as a mismatch.
        val activity = currentActivity
        return activity is IReactHost && activity.getReactTag() == requestCode
    }

    private fun showDatePicker(
        datePickerOption: DatePickerOption?,
        promiseResolver: PromiseResolver<DatePickerResult?>?
    ) {
        // The dialog work runs in a coroutine on the main dispatcher, so the bridge call returns
        // at once, and the ForegroundTracker lookup happens inside that coroutine.
        GlobalScope.launch(AppDispatchers.getMain()) {
            val topActivity = ForegroundTracker.instance.awaitActivity()
            // A null option means no dialog is built and the promise is left untouched.
            if (datePickerOption != null) {
                datePickerOption.let { datePickerOption ->
                    val datePickerInfo = DatePickerInfo()
                    // Each millisecond field is turned into a calendar and then into a Date of
                    // year, display month and day. The defaults of -1 for minDate and maxDate, and
                    // 0 for date, are passed on unchanged.
                    val maxDate = TimestampCalendar.millisToCalendar(datePickerOption.maxDate)
                    val minDate = TimestampCalendar.millisToCalendar(datePickerOption.minDate)
                    val date = TimestampCalendar.millisToCalendar(datePickerOption.date)
                    // parse max date

                    datePickerInfo.maxDate = Date(
                        DateUtils2.getInstance().getYear(maxDate),
                        MonthConverter.toDisplayMonth(DateUtils2.getInstance().getMonthValue(maxDate)),
                        DateUtils2.getInstance().getDayOfMonth(maxDate)
                    )
                    // parse min date

                    datePickerInfo.minDate = Date(
                        DateUtils2.getInstance().getYear(minDate),
                        MonthConverter.toDisplayMonth(DateUtils2.getInstance().getMonthValue(minDate)),
                        DateUtils2.getInstance().getDayOfMonth(minDate)
                    )

                    datePickerInfo.selectedDay = Date(
                        DateUtils2.getInstance().getYear(date),
                        MonthConverter.toDisplayMonth(DateUtils2.getInstance().getMonthValue(date)),
                        DateUtils2.getInstance().getDayOfMonth(date)
                    )

                    val popRequest = PopRequest(
                        type = "DatePickerDialog",
                        info = datePickerInfo,
                        cancelable = false,
                        callback = object : ConfirmDialog.ConfirmDialogCallback {
                            override fun onDialogResult(
                                dialog: ConfirmDialog?,
                                dialogKey: Int,
                                result: JsonObject?
                            ) {
                                // A dialogKey of -1 is handled as a confirmation; any other key
                                // resolves a result marked cancelled.
                                if (dialogKey == -1) {
                                    result?.let {
                                        // Each missing key falls back on its own, so a result
                                        // holding only toYear 2000 gives year 2000, month 1, day
                                        // 1.
                                        val year = JsonHelper.getInt(result, "toYear", 1900)
                                        val month = JsonHelper.getInt(result, "toMonth", 1)
                                        val day = JsonHelper.getInt(result, "toDay", 1)
                                        // The calendar is made in LocaleManager's time zone, so
                                        // the midnight set below is midnight in that zone, which
                                        // may not be the device's zone.
                                        val calendar =
                                            Calendar.getInstance(LocaleManager.getInstance().timeZone())
                                        DateUtils2.getInstance().setYear(calendar, year)
                                        // The month is converted to a zero-based index and back to
                                        // a one-based index before setMonth.
                                        DateUtils2.getInstance().setMonth(
                                            calendar,
                                            MonthIndex.toOneBased(MonthIndex.toZeroBased(month))
                                        )
                                        DateUtils2.getInstance().setDayOfMonth(calendar, day)
                                        // Clearing every time field makes the timestamp the start
                                        // of the picked day; picking day 5 gives the millis of
                                        // 00:00:00.000 on day 5 in that zone.
                                        calendar[Calendar.HOUR_OF_DAY] = 0
                                        calendar[Calendar.MINUTE] = 0
                                        calendar[Calendar.SECOND] = 0
                                        calendar[Calendar.MILLISECOND] = 0
                                        // With no resolver, the result is built but nothing is
                                        // sent.
                                        promiseResolver?.let {
                                            val pickerResult = DatePickerResult()
                                            pickerResult.setTimestamp(calendar.timeInMillis)
                                            pickerResult.setCancelled(false)
                                            promiseResolver.resolve(pickerResult)
                                        }
                                    }
                                } else {
                                    promiseResolver?.let {
                                        val pickerResult = DatePickerResult()
                                        pickerResult.setCancelled(true)
                                        promiseResolver.resolve(pickerResult)
                                    }
                                }
                            }
                        },
                        activity = topActivity
                    )
                    DialogDispatcher().dispatch(popRequest)
                }
            }
        }
    }

    /**
     * Mirrors the JSON the script sends, with date, minDate and maxDate in milliseconds as read by
     * TimestampCalendar.millisToCalendar.
     */
    data class DatePickerOption(
        @SerializedName("date")
        val date: Long = 0L,
        @SerializedName("minDate")
        val minDate: Long = -1,
        @SerializedName("maxDate")
        val maxDate: Long = -1,
        @SerializedName("isHideDay")
        val isHideDay: Boolean = false
    )
}
