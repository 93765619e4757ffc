package location.util

/** Told when location access is switched on or off on the device. */
interface RacingListener {
    fun onChanged(enabled: Boolean)
}
