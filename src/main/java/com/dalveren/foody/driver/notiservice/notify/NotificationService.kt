package com.dalveren.foody.driver.notiservice.notify

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.notify.utils.NotifySoundUtils
import logging.Logger2

/**
 * Started when the driver dismisses one of the app's notifications: the sound and vibration that
 * came with it stop.
 */
class NotificationService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val id = intent?.getIntExtra("notification_id", -1)
        Logger2.info("NotificationService") { "notification $id dismissed" }
        NotifySoundUtils.stopNotifySoundIfPlaying()
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
