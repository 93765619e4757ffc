/*
 * Decodes DER into a tree of elements. parse reads one element that must fill its input, children
 * decodes a constructed element's content again on each call, and the as methods convert primitive
 * content. read advances a one-slot position array, so callers can step through consecutive
 * elements.
 */
package com.dalveren.shpssdk.security.cert.asn1;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One DER element: its tag (class, number, whether constructed) and its content bytes. Reading
 * past the data or a length form DER does not allow throws IllegalArgumentException.
 */
public class GeneralNameValue {
    public static final int CLASS_UNIVERSAL = 0;
    public static final int CLASS_CONTEXT = 2;

    public final int tagClass;
    public final int tagNo;
    public final boolean constructed;
    public final byte[] content;

    private GeneralNameValue(int tagClass, int tagNo, boolean constructed, byte[] content) {
        this.tagClass = tagClass;
        this.tagNo = tagNo;
        this.constructed = constructed;
        this.content = content;
    }

    /** The single element that makes up data. */
    public static GeneralNameValue parse(byte[] data) {
        int[] pos = {0};
        GeneralNameValue value = read(data, pos);
        if (pos[0] != data.length) throw new IllegalArgumentException("trailing bytes");
        return value;
    }

    private static GeneralNameValue read(byte[] data, int[] pos) {
        int first = byteAt(data, pos[0]++);
        int tagNo = first & 0x1f;
        // Tag number 0x1f means the number follows in base-128 bytes, with the top bit set on all
        // but the last; 0x9f 0x81 0x48 gives (1<<7)|0x48 = 200.
        if (tagNo == 0x1f) {
            tagNo = 0;
            int b;
            do {
                b = byteAt(data, pos[0]++);
                tagNo = (tagNo << 7) | (b & 0x7f);
            } while ((b & 0x80) != 0);
        }
        int length = byteAt(data, pos[0]++);
        // In the long form the low seven bits count the big-endian length bytes, so 0x82 0x01 0x00
        // gives 256.
        if ((length & 0x80) != 0) {
            int count = length & 0x7f;
            if (count == 0 || count > 4) throw new IllegalArgumentException("bad length");
            length = 0;
            for (int i = 0; i < count; i++) length = (length << 8) | byteAt(data, pos[0]++);
        }
        // Four length bytes with the top bit set give a negative length, which is rejected here
        // along with content running past the data.
        if (length < 0 || pos[0] + length > data.length) throw new IllegalArgumentException("length past data");
        byte[] content = Arrays.copyOfRange(data, pos[0], pos[0] + length);
        pos[0] += length;
        // The top two bits of the first byte are the class, and bit 0x20 marks a constructed
        // element.
        return new GeneralNameValue(first >> 6, tagNo, (first & 0x20) != 0, content);
    }

    private static int byteAt(byte[] data, int index) {
        if (index >= data.length) throw new IllegalArgumentException("truncated");
        return data[index] & 0xff;
    }

    /** The elements inside a constructed element. */
    public List<GeneralNameValue> children() {
        List<GeneralNameValue> children = new ArrayList<>();
        int[] pos = {0};
        while (pos[0] < content.length) children.add(read(content, pos));
        return children;
    }

    /** Inside an explicit context tag: the one element it wraps; otherwise this element. */
    public GeneralNameValue getContent() {
        // Only a constructed context element with exactly one child is unwrapped; anything else
        // returns itself.
        if (tagClass == CLASS_CONTEXT && constructed) {
            List<GeneralNameValue> children = children();
            if (children.size() == 1) return children.get(0);
        }
        return this;
    }

    public boolean isContext(int number) {
        return tagClass == CLASS_CONTEXT && tagNo == number;
    }

    public int asInt() {
        // The content is read as signed big-endian, so 0x00 0xff gives 255 and 0xff gives -1. Only
        // the low 32 bits are kept, and empty content throws NumberFormatException.
        return new BigInteger(content).intValue();
    }

    public boolean asBoolean() {
        return content.length > 0 && content[0] != 0;
    }

    public String asText() {
        return new String(content, StandardCharsets.UTF_8);
    }
}
