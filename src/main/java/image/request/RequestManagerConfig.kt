package image.request

/** The configuration a request manager is created with. */
class RequestManagerConfig
