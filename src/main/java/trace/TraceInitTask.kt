package trace

/** The trace id task of the driver plan; the same work as TraceCoreInitTask. */
class TraceInitTask : TraceCoreInitTask("TraceInitTask")
