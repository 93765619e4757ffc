/*
 * Wraps the decoded GeneralNames entries so callers can iterate them in order; the given list is
 * held, not copied.
 */
package com.dalveren.shpssdk.security.cert.asn1;

import java.util.Iterator;
import java.util.List;

/** The entries of a GeneralNames extension, in order. */
public class GeneralNameList implements Iterable<GeneralName> {
    private final List<GeneralName> names;

    public GeneralNameList(List<GeneralName> names) {
        this.names = names;
    }

    @Override
    public Iterator<GeneralName> iterator() {
        return names.iterator();
    }
}
