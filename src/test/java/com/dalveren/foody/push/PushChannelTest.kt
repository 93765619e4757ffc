package com.dalveren.foody.push

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import app.foreground.AppContextHolder
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.core.message.PushItem
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.foody.push.service.PushSourceMessage
import com.dalveren.foody.push.service.PushSourceType
import com.google.gson.JsonObject
import initializer.AppInitializer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.routes.PushRoutes
import service.ServiceLocator
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The push channel as the main screen's start sets it up: the app side binds the push daemon, the daemon holds the
 * socket to the push server, and what the server pushes comes back to the app's listeners and push processors.
 */
@RunWith(RobolectricTestRunner::class)
class PushChannelTest {
    private val batches = CopyOnWriteArrayList<Pair<List<PushSourceMessage>, Boolean>>()
    private val states = CopyOnWriteArrayList<Int>()
    private val batchListener = object : IPushMessageService.PushMessageBatchListener {
        override fun onBatch(pushDetails: List<PushSourceMessage>, isSync: Boolean) {
            batches.add(pushDetails to isSync)
        }
    }
    private val stateListener = object : IPushConnectionStateListener {
        override fun onPushConnectionStateChanged(state: Int) {
            states.add(state)
        }
    }
    private lateinit var service: IPushMessageService

    @Before
    fun setUp() {
        // The driver allowed the app's notifications.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // What MainActivity.onCreate runs: the main screen's part of the init plan, PushInitTask among it.
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        service = ServiceLocator.get(IPushMessageService::class.java)!!
        // An earlier test's end (the application's onTerminate) unbinds the push service; binding again does nothing if bound.
        service.bindService()
        idle { service.isIPCAvailable() }
        service.addPushMessageListener(batchListener)
        service.addPushConnectionStateListener(stateListener)
    }

    @After
    fun tearDown() {
        service.disconnect()
        idle { states.lastOrNull() == 1 }
        service.removePushMessageListener(batchListener)
        service.removePushConnectionStateListener(stateListener)
        LoginStateRegistry.clearLoginState("test")
    }

    private fun idle(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        throw AssertionError("timed out, states=$states")
    }

    private fun shown(): List<Notification> {
        val manager = AppContextHolder.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // the app's notices; the push daemon's own foreground notification is left out
        return shadowOf(manager).allNotifications.filter { it.channelId == "FoodyNotify" }
    }

    private fun shownTitles() = shown().map { it.extras.getCharSequence("android.title")?.toString() }

    /**
     * The driver signs in: PushInitTask's login callback connects the push service to the app's push host; once
     * connected, its state listener asks for the unread pushes.
     */
    private fun connect() {
        runBlocking { LoginServiceHelper.performLogin() }
        idle { PushRoutes.openSockets() == 1 && states.lastOrNull() == 3 && batches.any { it.second } }
        batches.clear()
    }

    @Test
    fun aPushFromTheServerIsDispatchedByItsTypeShownAndMarkedRead() {
        connect()

        val seqId = PushRoutes.send(109, JsonObject().apply {
            addProperty("title", "Pickup zone closed")
            addProperty("content", "Wait outside the zone")
        })
        idle { "Pickup zone closed" in shownTitles() }
        idle { PushRoutes.pushes().single { it.seqId == seqId }.read }

        val (messages, isSync) = batches.first { !it.second }
        assertFalse(isSync)
        assertEquals(seqId, messages.single().seqId)
        assertEquals(109, messages.single().data?.channel)
        assertEquals(PushSourceType.FoodyOnline, messages.single().sourceType)
        // a tap opens the main screen with the notice
        val tap = shadowOf(shown().single().contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        assertEquals("Wait outside the zone", tap.getStringExtra("notification_content"))
    }

    @Test
    fun aNoticePushOlderThanItsTenMinutesIsMarkedReadButNotShown() {
        connect()
        val stale = PushRoutes.send(109, JsonObject().apply { addProperty("title", "Old notice") },
            createTime = System.currentTimeMillis() - 11 * 60_000)
        idle { PushRoutes.pushes().single { it.seqId == stale }.read }
        assertEquals(emptyList<String?>(), shownTitles())
    }

    @Test
    fun aNoticeIsNotShownWithoutTheNotificationPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        connect()
        val seqId = PushRoutes.send(109, JsonObject().apply { addProperty("title", "Not allowed") })
        idle { PushRoutes.pushes().single { it.seqId == seqId }.read }
        assertEquals(emptyList<String?>(), shownTitles())
    }

    @Test
    fun syncReturnsOnlyUnreadPushesAndReadRequestsReachTheServer() {
        val first = PushRoutes.send(3000, JsonObject())
        val second = PushRoutes.send(3001, JsonObject())
        connect()

        service.reqPushRead(listOf(PushItem(seq_id = first)))
        idle { PushRoutes.pushes().first().read }
        service.sync(0, 50)
        idle { batches.any { it.second } }

        val synced = batches.first { it.second }.first
        assertEquals(listOf(second), synced.map { it.seqId })
        assertFalse(PushRoutes.pushes().single { it.seqId == second }.read)
    }
}
