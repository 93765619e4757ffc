package apm

/** One piece of APM information that an ApmInfoListener receives. */
open class ApmInfo
