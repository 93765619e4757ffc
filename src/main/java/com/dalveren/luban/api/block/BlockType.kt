package com.dalveren.luban.api.block

/** What a block of the main thread held up. */
enum class BlockType {
    INPUT
}
