/* Stand-in for the MMS generic uploader SDK's cache of upload certificates (not served). */
package com.dalveren.mms.mmsgenericuploader.model;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import qk0.CertificateItem;

/** The certificates kept for one target; a query drops the expired ones. */
public class AdditionalCertificate {
    public final List<CertificateItem> items = new ArrayList<>();

    public void addAdditionalCertificate(CertificateItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    /** The unexpired certificates for [mode] and [mimeType]; expired ones are removed from the cache. */
    public List<CertificateItem> getAdditionalCertificate(int mode, UploadDef.MimeType mimeType) {
        long now = System.currentTimeMillis();
        List<CertificateItem> result = new ArrayList<>();
        for (Iterator<CertificateItem> it = items.iterator(); it.hasNext(); ) {
            CertificateItem item = it.next();
            if (item.isExpired(now)) {
                it.remove();
            } else if (item.mode == mode && item.mimeType == mimeType) {
                result.add(item);
            }
        }
        return result;
    }
}
