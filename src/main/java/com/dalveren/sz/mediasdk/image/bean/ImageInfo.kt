package com.dalveren.sz.mediasdk.image.bean

/** What is known of an image being exported; an image type of 0 means unknown. */
class ImageInfo(var imageType: Long = 0L)
