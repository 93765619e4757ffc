package debugtools

import android.app.Application
import com.dalveren.foody.driver.driverdebugonly.DriverDebugOnlyImpl
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import service.ServiceLocator

/** Registers the debug tools' service, which keeps the tracked events and requests the debug pages show. */
object DebugToolsInitializer {
    fun initialize(application: Application) {
        ServiceLocator.register(IDriverDebugOnly::class.java) { DriverDebugOnlyImpl(application) }
    }
}
