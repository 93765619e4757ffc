package com.dalveren.shpssdk.security.cert.asn1;

/** A GeneralNames entry under a context tag: the tag number says which kind of name it is. */
public class TaggedGeneralName extends GeneralName {

    public TaggedGeneralName(GeneralNameValue value) {
        super(value);
    }

    public int getTagNo() {
        return value.tagNo;
    }

    public GeneralNameValue getTaggedValue() {
        return value;
    }
}
