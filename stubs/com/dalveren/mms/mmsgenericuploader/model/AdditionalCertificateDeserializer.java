/* Stand-in for the MMS generic uploader SDK's certificate cache reader (not served): reads what AdditionalCertificateSerializer writes. */
package com.dalveren.mms.mmsgenericuploader.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import qk0.CertificateItem;

public class AdditionalCertificateDeserializer implements JsonDeserializer<AdditionalCertificate> {
    @Override
    public AdditionalCertificate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        AdditionalCertificate result = new AdditionalCertificate();
        if (json != null && json.isJsonObject() && json.getAsJsonObject().has("items")) {
            for (JsonElement item : json.getAsJsonObject().getAsJsonArray("items")) {
                result.addAdditionalCertificate(context.<CertificateItem>deserialize(item, CertificateItem.class));
            }
        }
        return result;
    }
}
