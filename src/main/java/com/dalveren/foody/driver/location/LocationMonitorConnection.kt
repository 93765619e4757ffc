/*
 * Singleton ServiceConnection that binds LocationMonitorService, creating it if needed, and holds
 * its binder while connected. On connect it adds LocationUploader as a listener and starts
 * monitoring.
 */
package com.dalveren.foody.driver.location

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.location2.LocationUploader
import logging.Logger2

/**
 * The app's connection to [LocationMonitorService]: once bound, every fix the service takes goes
 * to [LocationUploader], and monitoring starts.
 */
object LocationMonitorConnection : ServiceConnection {
    @Volatile
    var binder: LocationMonitorService.ServiceBinder? = null
        private set

    /**
     * Returns the result of bindService, which is false when the service cannot be bound.
     */
    fun bind(context: Context): Boolean =
        context.bindService(Intent(context, LocationMonitorService::class.java), this, Context.BIND_AUTO_CREATE)

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // A binder of any other type is ignored and leaves binder unchanged.
        val binder = service as? LocationMonitorService.ServiceBinder ?: return
        Logger2.info("location.connection") { "location monitor service connected" }
        this.binder = binder
        binder.addListener(LocationUploader)
        binder.startMonitoring()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        binder = null
    }
}
