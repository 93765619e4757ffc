package api

import app.config2.GlobalConfig
import app.netclient.ApiFactory
import callback.NamedPlainTask

/** Points the API factory at the driver API of the current env, country or mock URL. */
class ApiInitTask : NamedPlainTask("ApiInitTask") {

    override fun run() {
        ApiFactory.baseUrl = GlobalConfig.getFoodyBaseUrl()
    }
}
