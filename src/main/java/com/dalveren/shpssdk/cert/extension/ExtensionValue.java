package com.dalveren.shpssdk.cert.extension;

import com.dalveren.shpssdk.security.cert.asn1.GeneralNameValue;

import java.util.List;

/**
 * The root of trust: the verified boot key (bytes), whether the bootloader is locked (critical)
 * and the verified boot state (text, its number).
 */
public class ExtensionValue {
    private final byte[] bytes;
    private final boolean critical;
    private final String text;

    public ExtensionValue(GeneralNameValue rootOfTrust) {
        List<GeneralNameValue> fields = rootOfTrust.children();
        bytes = fields.get(0).content;
        critical = fields.get(1).asBoolean();
        text = String.valueOf(fields.get(2).asInt());
    }

    public byte[] getBytes() {
        return bytes;
    }

    public boolean isCritical() {
        return critical;
    }

    public String getText() {
        return text;
    }
}
