package tasks

import callback.NamedPlainTask
import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.android.network.service.INetworkService
import com.dalveren.android.network.service.NetworkServiceImpl
import com.dalveren.cronet.service.CronetService
import service.ServiceLocator

/**
 * Registers the app's network clients, the HTTP client and the Cronet service, so that the tasks
 * after it (Cronet, API, network) and every caller find them.
 */
object ClientInitTask : NamedPlainTask("ClientInitTask") {

    override fun run() {
        ServiceLocator.register(INetworkService::class.java) { NetworkServiceImpl() }
        ServiceLocator.register(ICronetService::class.java) { CronetService() }
    }
}
