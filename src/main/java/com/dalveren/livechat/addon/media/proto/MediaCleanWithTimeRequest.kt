package com.dalveren.livechat.addon.media.proto

import androidx.annotation.Keep

/** Asks the media add-on to drop media older than a time. */
@Keep
class MediaCleanWithTimeRequest
