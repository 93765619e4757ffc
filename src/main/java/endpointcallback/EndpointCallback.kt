package endpointcallback

/** Told when the config of the endpoint it was registered for changes, or when it is removed. */
interface EndpointCallback {
    fun onConfigChanged(isUpdateFromNetwork: Boolean)

    fun onRemoved()
}
