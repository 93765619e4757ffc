package popdisplay

import popup.PopRequest

/** A way of showing pops: queued behind the others, or at once. */
interface PopDisplayStrategy {
    fun enqueue(request: PopRequest)

    fun showImmediately(request: PopRequest)
}
