package bus

/** The app's event bus. */
typealias AppEventBus = appevents.AppEventBus
