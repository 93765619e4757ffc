package com.dalveren.livechat.addon.media.proto

import androidx.annotation.Keep

/** Asks the media add-on how an upload stands. */
@Keep
class MediaGetStatusRequest
