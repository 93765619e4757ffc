/* Stand-in for the MMS generic uploader SDK's certificate cache writer (not served): {"items":[...]}. */
package com.dalveren.mms.mmsgenericuploader.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class AdditionalCertificateSerializer implements JsonSerializer<AdditionalCertificate> {
    @Override
    public JsonElement serialize(AdditionalCertificate src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        json.add("items", context.serialize(src.items));
        return json;
    }
}
