package com.dalveren.foody.push

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.foreground.AppContextHolder
import com.dalveren.foody.push.core.IOnlinePushManager
import com.dalveren.foody.push.core.WssOnlinePushManagerImpl
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.foody.push.service.PushMessageService
import com.dalveren.foody.push.service.PushSourceMessage
import com.dalveren.foody.push.service.PushSourceType
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.DriverServer
import server.routes.PushRoutes
import service.ServiceLocator
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushChannelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val batches = CopyOnWriteArrayList<Pair<List<PushSourceMessage>, Boolean>>()
    private val states = CopyOnWriteArrayList<Int>()
    private lateinit var url: String
    private lateinit var service: PushMessageService

    @Before
    fun setUp() {
        AppContextHolder.init(app)
        url = DriverServer.start().replace("http://", "ws://") + "api/comet"
        ServiceLocator.register(IOnlinePushManager::class.java) { WssOnlinePushManagerImpl().apply { httpClient = OkHttpClient() } }
        @Suppress("UNCHECKED_CAST")
        val daemonClass = Class.forName("com.dalveren.foody.push.service.PushMessageDaemonService") as Class<Service>
        val daemon = Robolectric.buildService(daemonClass).create().get()
        val intent = Intent(app, daemonClass)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, daemonClass), daemon.onBind(intent))
        service = PushMessageService()
        service.init(app)
        service.addPushMessageListener(object : IPushMessageService.PushMessageBatchListener {
            override fun onBatch(pushDetails: List<PushSourceMessage>, isSync: Boolean) {
                batches.add(pushDetails to isSync)
            }
        })
        service.addPushConnectionStateListener(object : com.dalveren.foody.push.core.IPushConnectionStateListener {
            override fun onPushConnectionStateChanged(state: Int) {
                states.add(state)
            }
        })
        service.bindService()
        idle { service.isIPCAvailable() }
    }

    @After
    fun tearDown() {
        service.disconnect()
        idle { true }
        DriverServer.stop()
    }

    private fun idle(timeoutMs: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        throw AssertionError("timed out")
    }

    @Test
    fun pushFromTheServerReachesTheListenersThroughTheDaemon() {
        service.connect(url)
        idle { PushRoutes.openSockets() == 1 && states.lastOrNull() == 3 }

        val seqId = PushRoutes.send(13, JsonObject().apply { addProperty("order_id", 7) })
        idle { batches.isNotEmpty() }

        val (messages, isSync) = batches.single()
        assertEquals(false, isSync)
        assertEquals(seqId, messages.single().seqId)
        assertEquals(13, messages.single().data?.channel)
        assertEquals(7, messages.single().data?.body?.get("order_id")?.asInt)
        assertEquals(PushSourceType.FoodyOnline, messages.single().sourceType)
    }

    @Test
    fun syncReturnsOnlyUnreadPushesAndReadRequestsReachTheServer() {
        val first = PushRoutes.send(3, JsonObject())
        val second = PushRoutes.send(8, JsonObject())
        service.connect(url)
        idle { states.lastOrNull() == 3 }

        service.reqPushRead(listOf(com.dalveren.foody.push.core.message.PushItem(seq_id = first)))
        idle { PushRoutes.pushes().first().read }
        service.sync(0, 50)
        idle { batches.any { it.second } }

        val synced = batches.first { it.second }.first
        assertEquals(listOf(second), synced.map { it.seqId })
        assertTrue(PushRoutes.pushes().single { it.seqId == second }.read.not())
    }
}
