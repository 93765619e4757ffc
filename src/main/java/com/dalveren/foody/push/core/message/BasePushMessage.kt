/*
 * Base for push messages; subclasses pass their own type, default 1.
 */
package com.dalveren.foody.push.core.message

import com.google.gson.annotations.SerializedName

open class BasePushMessage(
        @SerializedName("type")
        var type: Int = 1
)
