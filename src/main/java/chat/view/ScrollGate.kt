package chat.view

/**
 * Whether the list a data adapter feeds is at rest; the recycler adapter keeps it current.
 */
class ScrollGate {
    @Volatile
    var idle: Boolean = true
}
