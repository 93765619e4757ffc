/*
 * Reads a general-names extension from the certificate during construction and keeps one decoded
 * field per supported tag: other name (0), directory name (4), EDI party name (5) and URI bytes
 * (6). readGeneralNames fetches and decodes the extension. The constructor routes each entry by
 * its tag and throws CertificateParsingException on an untagged entry or any other tag.
 */
package com.dalveren.shpssdk.cert.extension;

import com.dalveren.shpssdk.security.cert.asn1.GeneralNameValue;
import com.dalveren.shpssdk.security.cert.asn1.GeneralNameList;
import com.dalveren.shpssdk.security.cert.asn1.GeneralName;
import com.dalveren.shpssdk.security.cert.asn1.TaggedGeneralName;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;

public class GeneralNamesExtension extends UnknownCertExtension {
    /**
     * These named values match the literals the constructor compares tags against.
     */
    private static final int TAG_DIRECTORY_NAME = 4;
    private static final int TAG_EDI_PARTY_NAME = 5;
    private static final int TAG_OTHER_NAME = 0;
    private static final int TAG_URI = 6;
    private String directoryName;
    private EdiPartyName ediPartyName;
    private String otherName;
    private byte[] uriBytes;

    public GeneralNamesExtension(X509Certificate x509Certificate) throws CertificateParsingException {
        super(x509Certificate);
        // readGeneralNames runs after the superclass constructor has finished; when a tag repeats,
        // the later entry overwrites the field set by the earlier one.
        for (GeneralName generalName : readGeneralNames(x509Certificate)) {
            if (generalName instanceof TaggedGeneralName) {
                TaggedGeneralName taggedGeneralName = (TaggedGeneralName) generalName;
                int tagNo = taggedGeneralName.getTagNo();
                GeneralNameValue content = taggedGeneralName.getTaggedValue().getContent();
                if (tagNo == 0) {
                    this.otherName = Asn1Decoder.decodeText(content);
                } else if (tagNo == 4) {
                    this.directoryName = Asn1Decoder.decodeText(content);
                } else if (tagNo == 5) {
                    this.ediPartyName = new EdiPartyName(content);
                } else if (tagNo != 6) {
                    throw new CertificateParsingException(HexXorCodec.decrypt("1C1901161A1C13570314105719194F57", "uwwwvuwww") + tagNo);
                } else {
                    this.uriBytes = Asn1Decoder.decodeBytes(content);
                }
            } else {
                // An entry that is not a TaggedGeneralName aborts construction, with its runtime
                // class name appended to the message.
                throw new CertificateParsingException(HexXorCodec.decrypt("300F06131401131155011611111211561A171F1215025B55101A001B1356", "uwvvwuvuu") + generalName.getClass().getName());
            }
        }
    }

    public String getOtherName() {
        return this.otherName;
    }

    public EdiPartyName getEdiPartyName() {
        return this.ediPartyName;
    }

    public String getDirectoryName() {
        return this.directoryName;
    }

    public GeneralNameList readGeneralNames(X509Certificate x509Certificate) throws CertificateParsingException {
        // getExtensionValue returns the DER OCTET STRING that wraps the extension, and this whole
        // array is passed to Asn1Decoder.decodeGeneralNames.
        byte[] extensionValue = x509Certificate.getExtensionValue(HexXorCodec.decrypt("475B4559405B46584158445845454359474458465845455B40", "vuvwvuwvu"));
        // A missing or zero-length extension throws instead of yielding an empty list, so the
        // constructor fails before any field is assigned.
        if (extensionValue == null || extensionValue.length == 0) {
            throw new CertificateParsingException(HexXorCodec.decrypt("331F115618180257131E181156130F02121B041F1A1856001F031D57393C32564658445B41584458425947594744405B474759455947445842", "wvuvvwvwu"));
        }
        return Asn1Decoder.decodeGeneralNames(extensionValue);
    }

    public byte[] getUriBytes() {
        return this.uriBytes;
    }
}
