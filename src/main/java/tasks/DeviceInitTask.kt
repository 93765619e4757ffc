package tasks

import app.login.listener.DeviceInfo
import callback.NamedInitTask

/** Settles this install's device id (made and kept once when the system gives none) for the calls that send it. */
class DeviceInitTask : NamedInitTask("DeviceInitTask") {

    override fun run() {
        DeviceInfo.getDeviceId()
    }
}
