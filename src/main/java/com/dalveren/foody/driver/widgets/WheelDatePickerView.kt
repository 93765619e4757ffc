package com.dalveren.foody.driver.widgets

import android.content.Context
import android.widget.DatePicker

/** The wheel date picker React shows inline (React's "WheelDatePicker"). */
class WheelDatePickerView(context: Context) : DatePicker(context)
