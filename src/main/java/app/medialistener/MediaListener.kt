package app.medialistener

/** Told about media that the user picked through the media service. */
interface MediaListener
