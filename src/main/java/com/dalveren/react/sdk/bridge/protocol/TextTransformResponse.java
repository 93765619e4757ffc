/*
 * Gson reads and writes its one field under the "text" key.
 */
package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;

/** The transformed text. */
public class TextTransformResponse {
    @SerializedName("text")
    private String text;
}
