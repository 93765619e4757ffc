package com.dalveren.foody.driver.react.module.tracker

import app.event.BaseEvent
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/** One performance event JS reports: its kind ([subType]) and its fields. */
class AppPerfMonData(
    @SerializedName("subtype") val subType: Int,
    @SerializedName("payload") val payload: JsonObject,
) : BaseEvent() {
    override fun getType(): Int = subType
}
