package com.dalveren.sz.mediasdk.image

/** A request to export an image; an image type of 0 means the caller left it to the resolvers. */
class ImageOutRequest(var imageType: Long = 0L)
