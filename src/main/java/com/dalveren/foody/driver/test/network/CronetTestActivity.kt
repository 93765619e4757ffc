/*
 * Looks up the Cronet service once in onCreate and shows, in a single text view, either that it is
 * not registered or its init flag and current configs.
 */
package com.dalveren.foody.driver.test.network

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.dalveren.android.cronet.service.ICronetService
import service.ServiceLocator

/** Debug page: whether Cronet is up and the configuration it runs with. */
class CronetTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Cronet"
        val service = ServiceLocator.get(ICronetService::class.java)
        setContentView(TextView(this).apply {
            // These are raw pixels, because setPadding takes pixels, not dp.
            setPadding(24, 24, 24, 24)
            text = if (service == null) "Cronet service not registered"
            else "cronetInited=${service.cronetInited()}\nconfig=${service.currentCronetConfigs}"
        })
    }
}
