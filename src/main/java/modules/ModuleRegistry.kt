package modules

import router.BaseRouteHandler
import router.ModuleDefinition
import java.util.concurrent.CopyOnWriteArrayList

/** The navigator's route modules; a module registered with a higher priority is asked first. */
class ModuleRegistry private constructor() {
    private class Entry(val priority: Int, val module: ModuleDefinition)

    private val entries = CopyOnWriteArrayList<Entry>()

    fun register(priority: Int, module: ModuleDefinition) {
        entries.add(Entry(priority, module))
    }

    /** The handler for a path: the first one that matches, by module priority, then order. */
    fun findHandler(path: String): BaseRouteHandler? =
        entries.sortedByDescending { it.priority }.asSequence()
            .flatMap { it.module.handlers.asSequence() }
            .firstOrNull { it.getPath().matches(path) }

    companion object {
        fun init(): ModuleRegistry = ModuleRegistry()
    }
}
