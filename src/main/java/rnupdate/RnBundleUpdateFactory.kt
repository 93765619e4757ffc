package rnupdate

object RnBundleUpdateFactory {

    /** The section as it stands when the server sends none. */
    fun createDefault(): RnBundleUpdateConfig = RnBundleUpdateConfig()
}
