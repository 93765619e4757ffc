package com.dalveren.shpssdk.cert.extension;

import java.security.cert.X509Certificate;

/**
 * A certificate with the second attestation extension. Its record is read like the first's when
 * it has that layout; otherwise only the kind is known and the fields stay empty.
 */
public class UnknownCertExtension extends CertExtension {

    public UnknownCertExtension(X509Certificate certificate) {
        super(certificate);
        try {
            Asn1Decoder.readRecord(this, Asn1Decoder.extensionContent(certificate, secondExtensionOid));
        } catch (RuntimeException ignored) {
            // another layout
        }
    }

    @Override
    public int getExtensionType() {
        return TYPE_SECOND;
    }

    @Override
    public ExtensionValue getParsedEntry() {
        return primarySource != null ? primarySource.getValue() : null;
    }
}
