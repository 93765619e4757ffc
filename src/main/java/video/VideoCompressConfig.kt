package video

/**
 * Video compression section ("video_compress"); the app reads no field of it.
 */
class VideoCompressConfig
