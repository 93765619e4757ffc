package com.dalveren.shpssdk.cert.extension;

import com.dalveren.shpssdk.security.cert.asn1.GeneralName;
import com.dalveren.shpssdk.security.cert.asn1.GeneralNameList;
import com.dalveren.shpssdk.security.cert.asn1.GeneralNameValue;
import com.dalveren.shpssdk.security.cert.asn1.TaggedGeneralName;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the DER of the certificate extensions: a GeneralNames list, and the attestation record
 * (version, security levels, challenge, unique id and the two authorization lists).
 */
final class Asn1Decoder {

    private Asn1Decoder() {
    }

    /** The element inside an extension value, which is an OCTET STRING around the DER. */
    static GeneralNameValue extensionContent(X509Certificate certificate, String oid) {
        byte[] value = certificate.getExtensionValue(oid);
        if (value == null) throw new IllegalArgumentException("no extension");
        return GeneralNameValue.parse(GeneralNameValue.parse(value).content);
    }

    static GeneralNameList decodeGeneralNames(byte[] extensionValue) throws CertificateParsingException {
        try {
            List<GeneralName> names = new ArrayList<>();
            for (GeneralNameValue entry : GeneralNameValue.parse(GeneralNameValue.parse(extensionValue).content).children()) {
                names.add(entry.tagClass == GeneralNameValue.CLASS_CONTEXT ? new TaggedGeneralName(entry) : new GeneralName(entry));
            }
            return new GeneralNameList(names);
        } catch (IllegalArgumentException e) {
            throw new CertificateParsingException(e);
        }
    }

    /** The text of a name: a constructed name gives the text of its last part. */
    static String decodeText(GeneralNameValue value) {
        GeneralNameValue leaf = value;
        while (leaf.constructed) {
            List<GeneralNameValue> children = leaf.children();
            if (children.isEmpty()) return "";
            leaf = children.get(children.size() - 1);
        }
        return leaf.asText();
    }

    static byte[] decodeBytes(GeneralNameValue value) {
        return value.content;
    }

    /**
     * Fills extension from an attestation record: version, attestation security level, the
     * keymaster version's level, challenge, unique id, software and hardware authorization lists.
     */
    static void readRecord(CertExtension extension, GeneralNameValue record) {
        List<GeneralNameValue> fields = record.children();
        extension.firstKind = fields.get(0).asInt();
        extension.secondKind = fields.get(1).asInt();
        extension.thirdKind = fields.get(3).asInt();
        extension.encodedBytes = fields.get(4).content;
        extension.encodedAltBytes = fields.get(5).content;
        extension.primarySource = new ExtensionSource(fields.get(6));
        extension.secondarySource = new ExtensionSource(fields.get(7));
    }
}
