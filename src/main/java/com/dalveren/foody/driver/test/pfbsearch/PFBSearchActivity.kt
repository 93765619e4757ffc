/*
 * Lets the user type a PFB branch name, prefilled from AppPrefs, or choose to clear it. Either
 * choice finishes with RESULT_OK and the name in the PFB_NAME extra of EnvSettingActivity; this
 * page does not write the preference itself.
 */
package com.dalveren.foody.driver.test.pfbsearch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.dalveren.foody.driver.test.EnvSettingActivity
import prefs.AppPrefs

/** Picks the PFB branch for the test environment: the typed name, or none. */
class PFBSearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "PFB Branch"
        val input = EditText(this).apply {
            hint = "branch name"
            setText(AppPrefs.PfbPrefs.getPfbName())
        }
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(input)
        layout.addView(Button(this).apply {
            text = "Use branch"
            // Surrounding spaces are trimmed before the name is returned.
            setOnClickListener { finishWith(input.text.toString().trim()) }
        })
        layout.addView(Button(this).apply {
            text = "Clear branch"
            // Clearing sends the KEY_CLEAR_PFB constant in the same extra as a typed name, so a
            // receiver can tell them apart only by that value.
            setOnClickListener { finishWith(KEY_CLEAR_PFB) }
        })
        setContentView(layout)
    }

    private fun finishWith(name: String) {
        // Leaving with back never reaches this method, so the caller gets the default canceled
        // result with no extra.
        setResult(Activity.RESULT_OK, Intent().putExtra(EnvSettingActivity.PFB_NAME, name))
        finish()
    }

    private companion object {
        const val KEY_CLEAR_PFB = "KEY_CLEAR_PFB"
    }
}
