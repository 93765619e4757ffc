package router

/** A named group of route handlers, registered together with the navigator. */
class ModuleDefinition(val name: String) {
    private val handlerList = mutableListOf<BaseRouteHandler>()

    val handlers: List<BaseRouteHandler> get() = handlerList

    fun addHandler(handler: BaseRouteHandler) {
        handlerList.add(handler)
    }
}
