package com.dalveren.foody.driver.th

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.IInterface
import androidx.startup.InitializationProvider
import app.config2.GlobalConfig
import app.login.LoginServiceHelper
import kotlinx.coroutines.runBlocking
import com.dalveren.foody.driver.global.DriverApplication
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import server.DriverServer
import storage.KeyValueStoreFactory

/**
 * The manifest's Application for the start and the tests: it points the app at the server replacement first. The
 * app's frame monitor asks for a frame on every frame, so frames come only as the host's clock is moved on
 * (ShadowLooper.idleFor), not on their own.
 */
open class StartApp : DriverApplication() {
    override fun onCreate() {
        ShadowChoreographer.setPaused(true)
        // The server's URL is in the store before GlobalConfig first loads, as a run after the env page's mock button
        // finds it: the hosts that GlobalConfig fixes when it loads (the API hosts, the hosts whose pages may call the
        // app's bridges) are then this machine's, and every other host stays refused.
        val server = DriverServer.start()
        KeyValueStoreFactory.preferencesFor("global").edit().putString("url_mock", server).commit()
        GlobalConfig.setUrlMock(server)
        bindPushDaemon()
        // A device creates the manifest's content providers before the Application's onCreate; Robolectric creates
        // none. The startup provider that the work library declares there starts WorkManager.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "$packageName.androidx-startup")
        super.onCreate()
        // -Dstart.signedIn=true: the driver signs in through the sign-in stand-in as the login flow does, and the
        // session it keeps takes the splash on to the main screen.
        if (java.lang.Boolean.getBoolean("start.signedIn")) runBlocking { LoginServiceHelper.performLogin() }
    }

    /**
     * The push daemon runs in a process of its own on a device, which the system starts when the app binds it; here
     * the first bind creates it, and the app talks to it through its Messenger as it would across processes.
     */
    private fun bindPushDaemon() {
        val daemon = Class.forName("com.dalveren.foody.push.service.PushMessageDaemonService").asSubclass(Service::class.java)
        val intent = Intent(this, daemon)
        val binder = object : Binder() {
            val service by lazy { Robolectric.buildService(daemon, intent).create().get().onBind(intent)!! }
            override fun queryLocalInterface(descriptor: String): IInterface? = service.queryLocalInterface(descriptor)
        }
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(this, daemon), binder)
    }
}
