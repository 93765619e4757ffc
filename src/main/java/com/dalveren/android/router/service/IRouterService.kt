package com.dalveren.android.router.service

/**
 * Opens the app's pages by their route path (the @Route paths of the activities).
 */
interface IRouterService {

    /** Starts a request for the page at [path]; its extras are added before it opens. */
    fun build(path: String): RouteRequest

    /** Forgets the loaded route tables; the next request loads them again. */
    fun destory()
}
