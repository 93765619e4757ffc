package com.dalveren.livechat.addon.media.proto

import androidx.annotation.Keep

/** Names media of the add-on by their ids, to fetch or delete them. */
@Keep
class MediaOnlyIdsRequest
