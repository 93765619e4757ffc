package host

/** An activity that hosts navigator pages and can be told their screen name. */
interface HostActivity {
    fun getScreenName(): String
}
