package com.dalveren.shpssdk.cert.extension;

import com.dalveren.shpssdk.security.cert.parser.ExtensionParseException;

import java.security.cert.X509Certificate;

/** The certificate's attestation record, read from the first extension. */
public class ParsedExtension extends CertExtension {

    public ParsedExtension(X509Certificate certificate) throws ExtensionParseException {
        super(certificate);
        try {
            Asn1Decoder.readRecord(this, Asn1Decoder.extensionContent(certificate, firstExtensionOid));
        } catch (RuntimeException e) {
            throw new ExtensionParseException(e.toString(), e);
        }
    }

    @Override
    public int getExtensionType() {
        return TYPE_FIRST;
    }

    /** The hardware list's root of trust, else the software list's. */
    @Override
    public ExtensionValue getParsedEntry() {
        ExtensionValue value = secondarySource != null ? secondarySource.getValue() : null;
        return value != null || primarySource == null ? value : primarySource.getValue();
    }
}
