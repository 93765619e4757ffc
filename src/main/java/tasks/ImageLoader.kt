package tasks

/** The background task launcher. */
typealias ImageLoader = taskutil.ConditionTaskScope
