package com.dalveren.livechat.addon.media.proto

import androidx.annotation.Keep

/** Asks the media add-on to let the user pick media. */
@Keep
class MediaSelectRequest
