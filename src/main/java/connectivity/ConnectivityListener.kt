package connectivity

/** Told whether the device has a network each time that changes. */
fun interface ConnectivityListener {
    fun onChanged(hasNetwork: Boolean)
}
