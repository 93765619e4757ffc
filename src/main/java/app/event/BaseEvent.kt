package app.event

/**
 * An event that the performance tracker sends; its fields are the event's body, and [getType]
 * names its kind.
 */
abstract class BaseEvent {
    abstract fun getType(): Int
}
