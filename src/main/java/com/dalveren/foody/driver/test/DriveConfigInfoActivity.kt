/*
 * A debug page that lists every top-level entry of the app config, one per line, as "key : value".
 * The config object is turned into a JSON object, and each key prefix is drawn in the brand colour
 * and bold italic. If the layout resource cannot be found, the activity logs the error and
 * finishes before building anything.
 */
package com.dalveren.foody.driver.test

import android.content.res.Resources
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.th.R
import app.aop.AopHelper
import app.ui.BaseActivity
import appconfig.AppConfigHolder
import json.JsonConverter

@Route(path = "/driver/debug/config")
class DriveConfigInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_config_info)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }

        title = "Config Info";
        val spannableStringBuilder = SpannableStringBuilder()
        val configJson = JsonConverter.toJsonObject(AppConfigHolder.getInstance().getConfig())
        val keys = configJson.keySet()
        if (keys != null) {
            for (key in keys) {
                // `initialLength` is where this entry starts, so both spans cover only the key and
                // its " : " separator. For a first key "a", the text is "a : 1\n" and the spans
                // cover 0 to 4.
                val initialLength = spannableStringBuilder.length
                val keyString = "$key : "
                val value = configJson.get(key)
                // The value is printed in its JSON form, so string values keep their quotes and
                // nested objects appear as one line of JSON.
                val valueString = "$value\n"
                spannableStringBuilder.append(keyString).append(valueString)
                spannableStringBuilder.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.brand)),
                    initialLength,
                    initialLength + keyString.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                spannableStringBuilder.setSpan(
                    StyleSpan(3),
                    initialLength,
                    initialLength + keyString.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        (findViewById<TextView>(R.id.config_info)).text = spannableStringBuilder
    }
}
