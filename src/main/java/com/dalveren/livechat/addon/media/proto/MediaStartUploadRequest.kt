package com.dalveren.livechat.addon.media.proto

import androidx.annotation.Keep

/** Asks the media add-on to upload picked media. */
@Keep
class MediaStartUploadRequest
