package base

import android.app.Application
import android.content.Context
import app.foreground.AppContextHolder
import com.dalveren.android.safemode.SafeModeManager
import com.dalveren.android.safemode.SafeModeService
import service.ServiceLocator

/**
 * Base of the app's Application: it makes the application context reachable as soon as the base
 * context is attached, and runs [initApp] from onCreate, where subclasses set up the process.
 */
abstract class BaseApplication : Application() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        AppContextHolder.init(this)
    }

    override fun onCreate() {
        super.onCreate()
        initApp(this)
    }

    /**
     * Sets up the process: registers the services the Application itself reads (safe mode).
     * Subclasses call super first, then their own setup.
     */
    open fun initApp(context: Context?) {
        ServiceLocator.register(SafeModeService::class.java) { SafeModeManager() }
    }
}
