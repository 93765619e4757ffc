/*
 * Adapts Calendar extension functions into calls on a DateUtils2 receiver. getInstance returns the
 * receiver itself, and each getter or setter passes its calendar and value straight to the
 * matching Calendar extension.
 */
package com.dalveren.foody.driver.react.module

import app.datetime.DateUtils2
import java.util.Calendar

// DateUtils2's calendar helpers as instance calls: DateUtils2.getInstance().getYear(calendar).

fun DateUtils2.getInstance(): DateUtils2 = this

/**
 * The DateUtils2 receiver is unused; the result depends only on the calendar passed in.
 */
fun DateUtils2.getYear(calendar: Calendar): Int = calendar.getYear()

fun DateUtils2.getMonthValue(calendar: Calendar): Int = calendar.getMonthValue()

fun DateUtils2.getDayOfMonth(calendar: Calendar): Int = calendar.getDayOfMonth()

fun DateUtils2.setYear(calendar: Calendar, year: Int) = calendar.setYear(year)

fun DateUtils2.setMonth(calendar: Calendar, month: Int) = calendar.setMonth(month)

fun DateUtils2.setDayOfMonth(calendar: Calendar, day: Int) = calendar.setDayOfMonth(day)
