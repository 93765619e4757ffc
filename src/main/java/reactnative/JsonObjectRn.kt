package reactnative

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/** The JSON object as the JS object a promise resolves with. */
fun JsonObject.toRNO(): WritableMap =
    Arguments.makeNativeMap(Gson().fromJson<Map<String, Any>>(this, object : TypeToken<Map<String, Any>>() {}.type))
