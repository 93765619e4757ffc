/*
 * Shows the wheel date picker above a text line inside the inflated test layout. The picker's
 * change listener writes each picked date into that line, so the line stays empty until the first
 * change.
 */
package com.dalveren.foody.driver.test

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalveren.foody.driver.th.R
import com.dalveren.foody.driver.widgets.WheelDatePickerView

/** Shows the wheel date picker that React pages use, with the date picked under it. */
class WheelDatePickerTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflating with a null parent drops the root's own layout params. The cast is needed
        // because the result must accept addView.
        val root = layoutInflater.inflate(R.layout.activity_test_wheel_date_picker, null) as ViewGroup
        val picked = TextView(this)
        val picker = WheelDatePickerView(this)
        // The month is shifted up by one before formatting, and the year is padded to four digits:
        // year 7, month 11, day 5 prints 0007-12-05.
        picker.setOnDateChangedListener { _, year, month, day -> picked.text = "%04d-%02d-%02d".format(year, month + 1, day) }
        root.addView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(picker)
            addView(picked)
        })
        setContentView(root)
    }
}
