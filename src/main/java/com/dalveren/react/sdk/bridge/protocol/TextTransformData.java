package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;

/** A data bridge request to transform a text. */
public class TextTransformData {
    @SerializedName("text")
    private String text;
}
