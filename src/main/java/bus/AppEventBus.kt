package bus

/** The app's event bus under the name the voice-over page uses. */
typealias AppEventBus = appevents.AppEventBus
