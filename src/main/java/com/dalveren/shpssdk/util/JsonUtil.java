package com.dalveren.shpssdk.util;

import com.dalveren.shpssdk.json.JsonField;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The SDK's JSON writer: fields marked with {@link JsonField} are written under its key, other
 * fields under their own names.
 */
public final class JsonUtil {

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingStrategy(field -> {
                JsonField jsonField = field.getAnnotation(JsonField.class);
                return jsonField != null ? jsonField.key() : field.getName();
            })
            .create();

    private JsonUtil() {
    }

    public static String toJsonString(Object obj) {
        return GSON.toJson(obj);
    }

    public static String nullToEmpty(CharSequence text) {
        return text == null ? "" : text.toString();
    }
}
