package router

/** A request to open a page: its app link (app resource locator). */
class AppRoute(val appRL: String)
