package app.toggle

/** A store of on/off states ([S]) by key ([K]) for a screen's tracking. */
class ToggleStateStore<S, K>
