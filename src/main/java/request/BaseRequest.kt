package request

/**
 * The base of the app's request bodies (the dynamic feature requests extend it). Socket requests
 * (command.LongCommandTask) extend it too and need their sending members added here.
 */
open class BaseRequest
