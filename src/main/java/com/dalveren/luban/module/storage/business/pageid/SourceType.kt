package com.dalveren.luban.module.storage.business.pageid

/** How a file came to be written, by the code the IO monitor and the storage monitor record it under. */
enum class SourceType(val type: Int) {
    OPEN_R(0),
    OPEN_W(1),
    IMAGE(2),
    HTTP(3),
}
