/*
 * Puts a horizontal row of tier labels inside a LevelScrollView as its only child. With twelve
 * padded labels, the row is wider than a typical screen and has to scroll.
 */
package com.dalveren.foody.driver.test

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalveren.foody.driver.widgets.LevelScrollView
import dimen.DimenUtil

/** Shows the row of tier levels that React pages scroll through, with more tiers than the screen is wide. */
class TierScrollTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 24 dp is converted to pixels once and used on every side of every label.
        val padding = DimenUtil.dp(this, 24)
        val row = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        (1..TIERS).forEach { tier ->
            row.addView(TextView(this).apply {
                // tier runs over 1..TIERS inclusive, giving the labels Tier 1 through Tier 12.
                text = "Tier $tier"
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
            })
        }
        setContentView(LevelScrollView(this).apply { addView(row) })
    }

    private companion object {
        const val TIERS = 12
    }
}
