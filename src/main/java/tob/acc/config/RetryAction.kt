package tob.acc.config

/** What the host app wants done when the user retries a page that failed to load, besides reloading it. */
class RetryAction private constructor(private val action: OnClick?) {
    fun interface OnClick {
        fun onClick()
    }

    fun onClickAction(): OnClick? = action

    companion object {
        val NONE = RetryAction(null)
    }
}
