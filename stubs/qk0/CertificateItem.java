/* Stand-in for the MMS generic uploader SDK's upload certificate (not served, package keeps the SDK's renamed name). */
package qk0;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

/** A certificate the upload server handed out for one upload mode and kind of file, valid until expireTime (ms). */
public class CertificateItem {
    public int mode;
    public UploadDef.MimeType mimeType;
    public String certificate;
    public long expireTime;

    public boolean isExpired(long now) {
        return expireTime > 0 && expireTime <= now;
    }
}
