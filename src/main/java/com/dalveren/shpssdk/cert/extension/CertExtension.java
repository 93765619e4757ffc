/*
 * Wraps an X509Certificate in one of three implementations, chosen by fromCertificate according to
 * which of three extension OIDs the certificate carries. The base constructor assigns nothing, so
 * the public fields, notably primarySource and secondarySource, hold data only when a subclass
 * sets them. Every getLocated* method follows one pattern: it checks primarySource, then
 * secondarySource, and returns the first value found. That value comes as a Pair whose first
 * element is 0 for primary or 1 for secondary and whose second is the value as text, or as null
 * when neither source has it.
 */
package com.dalveren.shpssdk.cert.extension;

import android.text.TextUtils;
import android.util.Pair;

import com.dalveren.shpssdk.security.cert.parser.ExtensionParseException;
import com.dalveren.shpssdk.util.CryptoUtils;
import com.dalveren.shpssdk.codec.HexXorCodec;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;

public abstract class CertExtension {
    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;

    /**
     * Checked first by every getLocated* method, so a value here always wins and is reported with
     * index 0.
     */
    public ExtensionSource primarySource;
    public int firstKind;
    public byte[] encodedBytes;
    public int secondKind;
    public byte[] encodedAltBytes;
    public int thirdKind;
    /**
     * Consulted only when primarySource is null or lacks the requested value; matches found here
     * are reported with index 1.
     */
    public ExtensionSource secondarySource;

    /**
     * The OID strings are decoded once at class load by HexXorCodec; fromCertificate compares the
     * first three against the certificate.
     */
    public static final String firstExtensionOid = HexXorCodec.decrypt("47584658405844594158475B474747474E5B445844584443", "vvuvvvuwu");
    public static final String secondExtensionOid = HexXorCodec.decrypt("465B465B4358445B4359445B444447474C59455B445B4441", "wuuuuvuuw");
    public static final String thirdExtensionOid = HexXorCodec.decrypt("475846594358465B4358475B45464059444658455B45465840", "vvuwuvwuw");
    public static final String fourthExtensionOid = HexXorCodec.decrypt("44584259454E594642", "vvwwwwwww");

    /**
     * Picks the implementation matching the extensions present on the certificate.
     * Exactly one of the first two extensions must be present.
     */
    public static CertExtension fromCertificate(final X509Certificate certificate) throws CertificateParsingException {
        // getExtensionValue is called afresh for each test rather than cached, so each presence
        // check reads the certificate directly.
        if (certificate.getExtensionValue(CertExtension.firstExtensionOid) == null && certificate.getExtensionValue(CertExtension.secondExtensionOid) == null) {
            throw new CertificateParsingException(HexXorCodec.decrypt("3B185617010210050214031F191B56100E021019051F1A180656101A021812", "uwvvuvuvv"));
        }
        if (certificate.getExtensionValue(CertExtension.firstExtensionOid) != null) {
            // Having both of the first two extensions is rejected as well, so only a certificate
            // with the first one alone reaches ParsedExtension.
            if (certificate.getExtensionValue(CertExtension.secondExtensionOid) != null) {
                throw new CertificateParsingException(HexXorCodec.decrypt("3A031B011F0719135616020310050314021F181857100E031018051E19190656111A031813", "wvwuvwuvv"));
            }
            try {
                return new ParsedExtension(certificate);
            }
            catch (ExtensionParseException e) {
                // Converts the parser's checked exception into CertificateParsingException,
                // keeping it as the cause, so callers handle a single exception type.
                throw new CertificateParsingException(HexXorCodec.decrypt("221B161519125503185705160506125532362355120F01121B041E181B", "wuwwuwuww"), e);
            }
        }
        else {
            // Reaching here means the second extension is present and the first is absent; the
            // third OID only decides between the general-names subtype and the fallback.
            if (certificate.getExtensionValue(CertExtension.thirdExtensionOid) != null) {
                return new GeneralNamesExtension(certificate);
            }
            return new UnknownCertExtension(certificate);
        }
    }

    /**
     * Leaves every field at null or 0; fields and getters return those defaults unless a subclass
     * constructor assigns them.
     */
    public CertExtension(final X509Certificate certificate) {
    }

    public int getSecondKind() {
        return this.secondKind;
    }

    public Pair<Integer, String> getLocatedEntryValue() {
        // The array order sets the priority, and the loop index doubles as the pair's first
        // element, so a hit on the secondary source returns (1, text).
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                final ExtensionValue value = extensionSource.getValue();
                if (value != null) {
                    // Concatenation turns a null text into the string "null". This lookup
                    // therefore stops at the first existing value object, even when its text is
                    // missing.
                    return new Pair<Integer, String>(i, "" + value.getText());
                }
            }
        }
        return null;
    }

    public byte[] getEncodedBytes() {
        return this.encodedBytes;
    }

    public Pair<Integer, String> getLocatedFirstText() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                final String firstText = extensionSource.getFirstText();
                // TextUtils.isEmpty treats null and "" alike, so a primary source whose text is
                // empty falls through to the secondary source.
                if (!TextUtils.isEmpty(firstText)) {
                    return new Pair<Integer, String>(i, firstText);
                }
            }
        }
        return null;
    }

    public abstract int getExtensionType();

    public Pair<Integer, String> getLocatedIntegerOne() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                // Only null is skipped; zero and negative values count as hits, e.g. an integer 0
                // on the primary source gives (0, "0").
                final Integer integerOne = extensionSource.getIntegerOne();
                if (integerOne != null) {
                    return new Pair<Integer, String>(i, integerOne.toString());
                }
            }
        }
        return null;
    }

    public Pair<Integer, String> getLocatedIntegerTwo() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                // Same skip rule as getLocatedIntegerOne: any non-null Integer, including 0, ends
                // the search.
                final Integer integerTwo = extensionSource.getIntegerTwo();
                if (integerTwo != null) {
                    return new Pair<Integer, String>(i, integerTwo.toString());
                }
            }
        }
        return null;
    }

    public Pair<Integer, String> getLocatedSecondText() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                final String secondText = extensionSource.getSecondText();
                if (!TextUtils.isEmpty(secondText)) {
                    return new Pair<Integer, String>(i, secondText);
                }
            }
        }
        return null;
    }

    public ExtensionSource getPrimarySource() {
        return this.primarySource;
    }

    /**
     * Only the first item of a non-empty list is used, and its text is returned as is, even if
     * null or empty.
     */
    public Pair<Integer, String> getLocatedListText() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                // A source with no content or an empty item list is passed over, so the secondary
                // source's first item can be returned instead.
                final ExtensionContent content = extensionSource.getContent();
                if (content != null) {
                    final List<ExtensionItem> items = content.getItems();
                    if (items != null && !items.isEmpty()) {
                        return new Pair<Integer, String>(i, items.get(0).getText());
                    }
                }
            }
        }
        return null;
    }

    public int getFirstKind() {
        return this.firstKind;
    }

    public byte[] getEncodedAltBytes() {
        return this.encodedAltBytes;
    }

    public Pair<Integer, String> getLocatedThirdText() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                final String thirdText = extensionSource.getThirdText();
                if (!TextUtils.isEmpty(thirdText)) {
                    return new Pair<Integer, String>(i, thirdText);
                }
            }
        }
        return null;
    }

    /**
     * Maps the critical flag of the first existing value to one of two fixed strings decoded on
     * each call; the index still names the source that supplied the value.
     */
    public Pair<Integer, String> getLocatedFlagText() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                final ExtensionValue value = extensionSource.getValue();
                if (value != null) {
                    final boolean critical = value.isCritical();
                    String s2;
                    if (critical) {
                        s2 = HexXorCodec.decrypt("47", "wuvuuuvvv");
                    }
                    else {
                        s2 = HexXorCodec.decrypt("46", "wuuuvwvvv");
                    }
                    return new Pair<Integer, String>(i, s2);
                }
            }
        }
        return null;
    }

    public Pair<Integer, String> getLocatedFourthText() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                final String fourthText = extensionSource.getFourthText();
                if (!TextUtils.isEmpty(fourthText)) {
                    return new Pair<Integer, String>(i, fourthText);
                }
            }
        }
        return null;
    }

    /**
     * Only the first byte item is examined; a null or zero-length first entry skips the whole
     * source, even if later entries hold bytes.
     */
    public Pair<Integer, String> getLocatedBytesText() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                final ExtensionContent content = extensionSource.getContent();
                if (content != null) {
                    final List<byte[]> byteItems = content.getByteItems();
                    if (byteItems != null && !byteItems.isEmpty()) {
                        final byte[] array2 = byteItems.get(0);
                        if (array2 != null && array2.length > 0) {
                            // Bytes are rendered as hexadecimal text by CryptoUtils.toHexString.
                            return new Pair<Integer, String>(i, CryptoUtils.toHexString(array2));
                        }
                    }
                }
            }
        }
        return null;
    }

    public Pair<Integer, String> getLocatedFifthText() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                final String fifthText = extensionSource.getFifthText();
                if (!TextUtils.isEmpty(fifthText)) {
                    return new Pair<Integer, String>(i, fifthText);
                }
            }
        }
        return null;
    }

    /**
     * Reports the kind of the first item as text; concatenation with "" formats it whatever its
     * declared type.
     */
    public Pair<Integer, String> getLocatedListName() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                final ExtensionContent content = extensionSource.getContent();
                if (content != null) {
                    final List<ExtensionItem> items = content.getItems();
                    if (items != null && !items.isEmpty()) {
                        return new Pair<Integer, String>(i, "" + items.get(0).getKind());
                    }
                }
            }
        }
        return null;
    }

    // True when a primary source exists and its flag set does not contain 7.
    public boolean isUnrestricted() {
        // Starts false, so a missing primary source gives false; the secondary source plays no
        // part in this check.
        boolean b = false;
        final ExtensionSource primarySource = this.primarySource;
        if (primarySource != null) {
            final Set<Integer> flagSet = primarySource.getFlagSet();
            // A null flag set is treated like one without 7, so it yields true.
            if (flagSet != null && flagSet.contains(7)) {
                b = false;
            }
            else {
                b = true;
            }
        }
        return b;
    }

    public ExtensionSource getSecondarySourceEntry() {
        return this.secondarySource;
    }

    public int getThirdKind() {
        return this.thirdKind;
    }

    public Pair<Integer, String> getLocatedIntegerThree() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                // Null is the only skipped case here, as for the other integer lookups.
                final Integer integerThree = extensionSource.getIntegerThree();
                if (integerThree != null) {
                    return new Pair<Integer, String>(i, integerThree.toString());
                }
            }
        }
        return null;
    }

    public Pair<Integer, String> getLocatedIntegerFour() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                // Null is the only skipped case here, as for the other integer lookups.
                final Integer integerFour = extensionSource.getIntegerFour();
                if (integerFour != null) {
                    return new Pair<Integer, String>(i, integerFour.toString());
                }
            }
        }
        return null;
    }

    public abstract ExtensionValue getParsedEntry();

    public Pair<Integer, String> getLocatedEncodedBytes() {
        final ExtensionSource[] array = { this.primarySource, this.secondarySource };
        for (int i = 0; i < 2; ++i) {
            final ExtensionSource extensionSource = array[i];
            if (extensionSource != null) {
                // Unlike getLocatedEntryValue, finding a value does not end the search by itself;
                // its byte array must also be non-empty.
                final ExtensionValue value = extensionSource.getValue();
                if (value != null) {
                    final byte[] bytes = value.getBytes();
                    if (bytes != null && bytes.length > 0) {
                        return new Pair<Integer, String>(i, CryptoUtils.toHexString(bytes));
                    }
                }
            }
        }
        return null;
    }
}
