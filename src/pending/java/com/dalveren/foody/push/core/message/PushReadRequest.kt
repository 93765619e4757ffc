package com.dalveren.foody.push.core.message

import df.c_2

data class PushReadRequest(
    @c_2("data")
    val data: PushReadData = PushReadData()
) : BasePushMessage(5) {
    companion object {
        /**
         * Builds a type 5 read request; an empty list still yields one.
         */
        fun build(read_items: List<PushItem>): PushReadRequest {
            return PushReadRequest(
                PushReadData(
                    read_items
                )
            )
        }
    }
}
