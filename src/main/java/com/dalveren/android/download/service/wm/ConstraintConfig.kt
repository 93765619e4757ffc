/*
 * Groups one enum for each kind of condition a scheduled download can wait on. Each field picks
 * exactly one value of its enum.
 */
package com.dalveren.android.download.service.wm

/** The conditions a scheduled download waits for; the defaults ask for nothing. */
class ConstraintConfig(
    val network: Network = Network.NOT_REQUIRED,
    val battery: Battery = Battery.NOT_REQUIRED,
    val charging: Charging = Charging.NOT_REQUIRED,
    val storage: Storage = Storage.NOT_REQUIRED,
    val deviceIdle: DeviceIdle = DeviceIdle.NOT_REQUIRED,
) {
    /**
     * Only one value can be chosen here, so a download cannot ask for two kinds of network at
     * once.
     */
    enum class Network { NOT_REQUIRED, CONNECTED, UN_METERED, NOT_ROAMING, METERED }
    enum class Battery { NOT_REQUIRED, NOT_LOW }
    enum class Charging { NOT_REQUIRED, CHARGING }
    enum class Storage { NOT_REQUIRED, NOT_LOW }
    enum class DeviceIdle { NOT_REQUIRED, DEVICE_IDLE }
}
