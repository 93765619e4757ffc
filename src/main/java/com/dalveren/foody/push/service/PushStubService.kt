package com.dalveren.foody.push.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Started by the push daemon when a push arrives while no app process is bound, so that the
 * system brings the app's process up; it holds nothing and stops itself.
 */
class PushStubService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
