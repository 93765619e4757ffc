package com.dalveren.shpssdk.cert.extension;

import com.dalveren.shpssdk.security.cert.asn1.GeneralNameValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One authorization list of an attestation record, read by tag: the key's purposes (flag set),
 * the root of trust (value), the attesting application (content), the device's brand, device,
 * product, manufacturer and model (first to fifth text) and its OS version and patch levels
 * (integers one to four). A field the list lacks reads null.
 */
public class ExtensionSource {
    private final Map<Integer, GeneralNameValue> entries = new HashMap<>();

    public ExtensionSource(GeneralNameValue list) {
        for (GeneralNameValue entry : list.children()) {
            entries.put(entry.tagNo, entry.getContent());
        }
    }

    private String text(int tag) {
        GeneralNameValue value = entries.get(tag);
        return value == null ? null : value.asText();
    }

    private Integer integer(int tag) {
        GeneralNameValue value = entries.get(tag);
        return value == null ? null : value.asInt();
    }

    public Set<Integer> getFlagSet() {
        GeneralNameValue value = entries.get(1);
        if (value == null) return null;
        Set<Integer> flags = new HashSet<>();
        for (GeneralNameValue flag : value.children()) flags.add(flag.asInt());
        return flags;
    }

    public ExtensionValue getValue() {
        GeneralNameValue value = entries.get(704);
        return value == null ? null : new ExtensionValue(value);
    }

    public ExtensionContent getContent() {
        GeneralNameValue value = entries.get(709);
        return value == null ? null : new ExtensionContent(GeneralNameValue.parse(value.content));
    }

    public String getFirstText() {
        return text(710);
    }

    public String getSecondText() {
        return text(711);
    }

    public String getThirdText() {
        return text(712);
    }

    public String getFourthText() {
        return text(716);
    }

    public String getFifthText() {
        return text(717);
    }

    public Integer getIntegerOne() {
        return integer(705);
    }

    public Integer getIntegerTwo() {
        return integer(706);
    }

    public Integer getIntegerThree() {
        return integer(718);
    }

    public Integer getIntegerFour() {
        return integer(719);
    }
}
