package com.dalveren.sz.mediasdk.config

import java.io.Serializable

/** A track to use as a video's background music ("use the same music"): its id and where to fetch it. */
class SSZSameMusicConfig(val musicId: String?, val musicUrl: String?) : Serializable
