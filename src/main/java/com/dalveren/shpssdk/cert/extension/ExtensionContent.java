/*
 * Decodes an attesting-application element into two lists: each package's name and version, and
 * each signing-certificate digest as raw bytes. Both lists are filled once, in the constructor.
 */
package com.dalveren.shpssdk.cert.extension;

import com.dalveren.shpssdk.security.cert.asn1.GeneralNameValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The attesting application: its packages (items: name and version) and the digests of its
 * signing certificates (byte items).
 */
public class ExtensionContent {
    private final List<ExtensionItem> items = new ArrayList<>();
    private final List<byte[]> byteItems = new ArrayList<>();

    public ExtensionContent(GeneralNameValue applicationId) {
        List<GeneralNameValue> fields = applicationId.children();
        for (GeneralNameValue info : fields.get(0).children()) {
            List<GeneralNameValue> parts = info.children();
            // Each package entry needs a text name and an integer version as its first two
            // children; fewer children throw IndexOutOfBoundsException.
            items.add(new ExtensionItem(parts.get(0).asText(), parts.get(1).asInt()));
        }
        for (GeneralNameValue digest : fields.get(1).children()) {
            byteItems.add(digest.content);
        }
    }

    public List<ExtensionItem> getItems() {
        return items;
    }

    public List<byte[]> getByteItems() {
        return byteItems;
    }
}
