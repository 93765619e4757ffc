package webbridge

/** A [WebHandlerFactory] that gives its module's name as [name]. */
interface NamedWebHandlerFactory : WebHandlerFactory {
    val name: String

    override fun getModuleName(): String = name
}
