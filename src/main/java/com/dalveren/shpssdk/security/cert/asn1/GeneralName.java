package com.dalveren.shpssdk.security.cert.asn1;

/** One entry of a GeneralNames list, kept as its DER element. */
public class GeneralName {
    protected final GeneralNameValue value;

    public GeneralName(GeneralNameValue value) {
        this.value = value;
    }
}
