package com.dalveren.foody.push

import android.Manifest
import android.app.Activity
import app.reactinit.ReactInitTask
import com.dalveren.android.base.initmanager.core.constant.InitTiming
import com.dalveren.foody.driver.home.Screens
import com.dalveren.foody.driver.login.Session
import com.dalveren.foody.push.core.IPushConnectionStateListener
import com.dalveren.foody.push.service.IPushMessageService
import com.dalveren.react.sdk.ReactSDK
import com.facebook.react.bridge.CatalystInstance
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import initializer.AppInitializer
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.DriverServer
import server.routes.PushRoutes
import service.ServiceLocator

/**
 * A push test's session: the driver signed in ([Session]), the push channel set up as MainActivity.onCreate sets it
 * up and connected to the server replacement's socket, the push events the React pages hear kept in [heard], and a
 * screen of the app open (the app in front). Disconnected after the test.
 */
class PushPages : ExternalResource() {
    /** The push events the React pages hear, as their JSON. */
    val heard = CopyOnWriteArrayList<JsonObject>()
    private val pages = CatalystInstance.JSEventListener { heard += JsonParser.parseString(it as String).asJsonObject }
    val js: CatalystInstance
        get() = ReactSDK.getReactRuntime(ReactInitTask.MAIN_APP)!!.instanceManager.currentReactContext!!.catalystInstance

    private val states = CopyOnWriteArrayList<Int>()
    private val stateListener = object : IPushConnectionStateListener {
        override fun onPushConnectionStateChanged(state: Int) {
            states.add(state)
        }
    }

    lateinit var push: IPushMessageService
    lateinit var screen: ActivityController<Activity>

    override fun apply(base: Statement, description: Description): Statement =
        Session().apply(super.apply(base, description), description)

    override fun before() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        AppInitializer.execute(InitTiming.MAIN_ACTIVITY_ON_CREATE)
        push = ServiceLocator.get(IPushMessageService::class.java)!!
        // An earlier test's end (the application's onTerminate) unbinds the push service; binding again does nothing if bound.
        push.bindService()
        assertTrue(Screens.settle(10_000) { push.isIPCAvailable() })
        push.addPushConnectionStateListener(stateListener)
        push.connect(DriverServer.start().replace("http://", "ws://") + "api/comet")
        assertTrue(Screens.settle(10_000) { PushRoutes.openSockets() > 0 && states.lastOrNull() == 3 })
        js.addJSEventListener("onPushMessage", pages)
        screen = Robolectric.buildActivity(Activity::class.java).setup()
    }

    override fun after() {
        screen.pause().stop().destroy()
        js.removeJSEventListener("onPushMessage", pages)
        push.disconnect()
        Screens.settle(10_000) { states.lastOrNull() == 1 && PushRoutes.openSockets() == 0 }
        push.removePushConnectionStateListener(stateListener)
    }
}
