/*
 * Base class for push notification handlers. show checks the notification switch and the
 * permission, then builds and posts a system notification. Tapping it opens MainActivity with the
 * Uri that the subclass's buildUri returns, and dismissing it sends an intent to
 * NotificationService. The companion counters supply notification ids and PendingIntent request
 * codes, and every subclass shares them. After posting, a sound that is not built in is prepared
 * in the background, and an impression is tracked when report info exists.
 */
package app.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.Spanned
import androidx.core.app.NotificationCompat
import app.aop.AopHelper
import app.foreground.AppContextHolder
import app.tracker.TrackerUtils
import sound.SoundNotificationFactory
import chat2.NotificationData
import json.JsonConverter as NotificationDataJson
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.notiservice.notify.NotificationService
import com.dalveren.foody.driver.th.R
import config.SystemConfig
import logging.Logger2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import json.JsonConverter
import java.util.concurrent.atomic.AtomicInteger
import dispatchers.AppDispatchers
import task.TaskQueue
import permission.NotificationPermissionChecker

abstract class NotificationProcessor<T> {
    companion object {
        /**
         * Seeded from the clock so that ids differ across process starts; getAndIncrement wraps to
         * negative values after Int.MAX_VALUE.
         */
        private val notificationCounter =
            AtomicInteger((System.currentTimeMillis() % Int.MAX_VALUE).toInt())
        /**
         * Each PendingIntent gets a fresh request code, so FLAG_UPDATE_CURRENT cannot overwrite
         * the extras of an earlier notification's intent.
         */
        private val requestCodeCounter =
            AtomicInteger((System.currentTimeMillis() % Int.MAX_VALUE).toInt())
    }

    protected val taskQueue = TaskQueue()
    /**
     * Android 12 and later require an explicit mutability flag, so FLAG_IMMUTABLE is added only on
     * those versions.
     */
    protected val pendingFlags = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    })


    protected abstract fun buildUri(notificationData: NotificationData<T>): Uri?

    private fun createDeleteIntent(notificationId: Int): PendingIntent {
        val deleteIntent = Intent(AppContextHolder.appContext, NotificationService::class.java)
        // The delete intent carries the same id as the notification it belongs to.
        deleteIntent.putExtra("notification_id", notificationId)
        return AopHelper.pendingService(
            AppContextHolder.appContext,
            requestCodeCounter.getAndIncrement(),
            deleteIntent,
            pendingFlags
        )
    }

    private fun createContentIntent(
        notificationId: Int,
        notificationData: NotificationData<T>
    ): PendingIntent {
        val intent = Intent(AppContextHolder.appContext, MainActivity::class.java).apply {
            // buildUri may return null, which leaves the intent without data.
            data = buildUri(notificationData)
            putExtra("notification_id", notificationId)
            // Report info is passed as JSON only when it is present.
            notificationData.reportInfo?.let { reportInfo ->
                putExtra("notification_report_info", JsonConverter.toJson(reportInfo))
            }
            putExtra("launch_from", 1)
            putExtra("notification_content", notificationData.content)
        }

        return AopHelper.pendingActivity(
            AppContextHolder.appContext,
            requestCodeCounter.getAndIncrement(),
            intent,
            pendingFlags
        )
    }

    private fun htmlToSpanned(htmlString: String): Spanned {
        // Uses FROM_HTML_MODE_LEGACY on N and later; older versions use the deprecated
        // one-argument overload.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(htmlString)
        }
    }

    private fun showNotification(
        notificationData: NotificationData<T>,
    ) {
        val appContext = AppContextHolder.appContext
        val notificationManager =
            appContext.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        val builder =
            NotificationCompat.Builder(appContext, "FoodyNotify")

        // Without report info, an empty name is passed to the sound factory.
        val soundName = notificationData.reportInfo?.soundName ?: ""
        val builderDecorator =
            SoundNotificationFactory.create(soundName)

        val newNoticeId = notificationCounter.getAndIncrement()
        builder
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(htmlToSpanned(notificationData.title))
            .setContentText(htmlToSpanned(notificationData.content))
            .setStyle(
                NotificationCompat.BigTextStyle().bigText(htmlToSpanned(notificationData.content))
            )
            .setContentIntent(
                createContentIntent(
                    notificationId = newNoticeId,
                    notificationData = notificationData
                )
            )
            .setDeleteIntent(createDeleteIntent(newNoticeId))
            .setAutoCancel(true)
        // If the NotificationManager is unavailable, the channel is not created and the notify
        // call below is skipped, although both intents have already been built.
        notificationManager?.let {
            builderDecorator.createChannel(
                it,
                "FoodyNotify",
                "FoodyNotify"
            )
        }
        // The decorator applies its sound setup to the builder before build is called.
        val newNotification = builderDecorator.setupNotification(builder).build()
        Logger2.info("NotificationProcessor") {
            "showNotification notify id:${newNoticeId}"
        }
        notificationManager?.notify(newNoticeId, newNotification)

        // Sound preparation runs after notify, on a background dispatcher, and only for names
        // outside the built-in registry.
        if (soundName !in SystemConfig.SoundRegistry.builtInSounds()) {
            GlobalScope.launch(AppDispatchers.background()) {
                builderDecorator.prepareSound()
            }
        }

        // An impression is tracked only for notifications that have report info.
        notificationData.reportInfo?.let {
            TrackerUtils.track("foody_driver_phone_notifications",
                null,
                "push_notification",
                "impression",
                it.trackData
            )
        }
    }

    open fun show(
        notificationData: NotificationData<T>,
    ) {
        Logger2.info("NotificationProcessor") {
            "showNotifyMessage() >>> schedule notificationData: ${NotificationDataJson.toJson(notificationData)}"
        }
        // Both guards log and return, so nothing is posted or tracked.
        if (!taskQueue.isNotificationSwitchOn()) {
            Logger2.info("NotificationProcessor") { "notification switch is close" }
            return
        }
        if (!NotificationPermissionChecker.hasPermission(AppContextHolder.appContext)) {
            Logger2.info("NotificationProcessor") { "no notify permission" }
            return
        }
        showNotification(notificationData)
    }

    /**
     * handle and post are aliases for show, so any override of show affects them too.
     */
    fun handle(notificationData: NotificationData<T>) = show(notificationData)

    fun post(notificationData: NotificationData<T>) = show(notificationData)
}
