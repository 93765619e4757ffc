/*
 * Both buttons sleep for the same two seconds: one on the main thread and one on a new thread. A
 * main-thread stall can then be compared against identical work that leaves the UI responsive.
 */
package com.dalveren.foody.driver.global.init.tasks.apm

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity

/** APM debug page: makes the performance problems the monitors look for, such as a blocked main thread. */
class ApmSimulateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "APM Simulate"
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(Button(this).apply {
            text = "Block main thread 2s"
            // The click listener runs on the main thread, so the UI and input freeze for the full
            // sleep.
            setOnClickListener { Thread.sleep(BLOCK_MS) }
        })
        layout.addView(Button(this).apply {
            text = "Long task on a worker thread 2s"
            setOnClickListener { Thread { Thread.sleep(BLOCK_MS) }.start() }
        })
        setContentView(layout)
    }

    private companion object {
        const val BLOCK_MS = 2000L
    }
}
