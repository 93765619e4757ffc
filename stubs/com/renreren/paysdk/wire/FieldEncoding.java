/*
 * Stand-in for the pay SDK's relocated Wire runtime (com.renreren.paysdk.wire), which is not published:
 * the wire encodings of protobuf fields that paysdk.wire.adapter.ProtoAdapter names.
 */
package com.renreren.paysdk.wire;

public enum FieldEncoding {
    VARINT,
    FIXED64,
    LENGTH_DELIMITED,
    FIXED32
}
