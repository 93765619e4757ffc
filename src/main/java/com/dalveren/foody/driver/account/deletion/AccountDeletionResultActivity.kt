/*
 * Turns the deletion outcome passed in the intent into one block of text and a done button that
 * closes the page. A blocked outcome adds each refusal reason on its own line under the blocked
 * message.
 */
package com.dalveren.foody.driver.account.deletion

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.ui.BaseActivity
import binding.ActivityAccountDeletionResultBinding
import com.dalveren.foody.driver.th.R
import com.google.gson.Gson

/**
 * Shows how a deletion request ended (K_DELETE_RESULT_CODE: 1 deleted, 2 failed, 3 blocked, with
 * the reasons as JSON in K_DELETE_RESULT_DATA); done closes it.
 */
class AccountDeletionResultActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityAccountDeletionResultBinding>(this, R.layout.activity_account_deletion_result)
        // A missing or unknown code shows the failed text, because the default is 2 and only 1 and
        // 3 have their own branches.
        binding.tvResult.text = when (intent.getIntExtra("K_DELETE_RESULT_CODE", 2)) {
            1 -> getString(R.string.delete_account_success)
            3 -> {
                // Reasons that are absent or are not a JSON string array become an empty list. For
                // example, ["a","b"] shows the blocked text, a and b on three lines, while bad
                // JSON shows only the blocked line.
                val reasons = intent.getStringExtra("K_DELETE_RESULT_DATA")
                    ?.let { runCatching { Gson().fromJson(it, Array<String>::class.java).toList() }.getOrNull() }
                    .orEmpty()
                (listOf(getString(R.string.delete_account_blocked)) + reasons).joinToString("\n")
            }
            else -> getString(R.string.delete_account_failed)
        }
        binding.btnDone.setOnClickListener { finish() }
    }
}
