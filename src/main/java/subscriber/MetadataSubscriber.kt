package subscriber

/** Registered with ErrorReporter, it adds its metadata to every error report. */
interface MetadataSubscriber
