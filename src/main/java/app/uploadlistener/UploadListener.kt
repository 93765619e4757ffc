package app.uploadlistener

/** Told how the media service's uploads go. */
interface UploadListener
