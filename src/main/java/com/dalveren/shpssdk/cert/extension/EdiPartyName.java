package com.dalveren.shpssdk.cert.extension;

import com.dalveren.shpssdk.security.cert.asn1.GeneralNameValue;

/** An EDI party name: the party's name, the last part of the entry. */
public class EdiPartyName {
    public final String partyName;

    public EdiPartyName(GeneralNameValue value) {
        this.partyName = Asn1Decoder.decodeText(value);
    }
}
