/*
 * Shows the "failed too many times" dialog from anywhere in the app. start serializes a
 * FailedTooManyInfo to JSON in an intent extra and launches this activity from the application
 * context. onCreate parses the extra back and hands it to DialogManager, finishing at once if
 * there is nothing to show.
 */
package com.dalveren.calneria.utils

import android.content.Intent
import android.os.Bundle
import app.dialog.DialogManager
import app.foreground.AppContextHolder
import app.ui.BaseActivity
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import json.JsonConverter
import json.JsonUtils
import callfallback.FailedTooManyInfo

class FailedTooManyDialogActivity : BaseActivity() {
    override fun finish() {
        super.finish()
        // Passing 0 and 0 removes the exit animation, so the activity leaves without a transition.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fallbackNumbersJson = intent.getStringExtra(
            K_FALL_BACK_NUMBERS
        )
        val fallbackNumbers = fallbackNumbersJson?.let {
            val type = object : TypeToken<FailedTooManyInfo>() {}.type
            JsonUtils.fromJson<FailedTooManyInfo>(Gsons.gson(), it, type)
        }
        // A missing extra or a null parse result closes the activity straight away, so no empty
        // dialog appears.
        if (fallbackNumbers == null) {
            finish()
            return
        }
        DialogManager.showFailedTooManyTimesDialog(this, fallbackNumbers)
    }

    companion object {

        private const val K_FALL_BACK_NUMBERS = "K_FALL_BACK_NUMBERS"

        fun show(info: FailedTooManyInfo) = start(info)

        fun start(phoneNumbers: FailedTooManyInfo) {
            val intent =
                Intent(AppContextHolder.getAppContext(), FailedTooManyDialogActivity::class.java)
            // NEW_TASK is needed because startActivity is called on the application context rather
            // than on an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(
                K_FALL_BACK_NUMBERS,
                JsonConverter.toJson(phoneNumbers)
            )
            AppContextHolder.getAppContext().startActivity(intent)
        }
    }
}
