package image.request

/** A request for an image that a request manager loads into a view or a target, decoded as TranscodeType. */
class ImageRequest<TranscodeType>
