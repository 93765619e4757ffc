package callback

fun resolveName(name: String, task: Any): String {
    return nameOrClassName(name, task)
}


// Falls back to the task's class name when no name is given.
fun nameOrClassName(name: String, task: Any): String {
    // Whitespace also counts as blank, so "  " resolves to the class name.
    return if (name.isBlank()) task::class.java.simpleName else name
}
