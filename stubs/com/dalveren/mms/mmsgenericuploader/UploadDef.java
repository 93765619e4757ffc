/* Stand-in for the MMS generic uploader SDK (not served): the kinds of file it uploads and why an upload is cancelled. */
package com.dalveren.mms.mmsgenericuploader;

public final class UploadDef {
    private UploadDef() {
    }

    public enum MimeType { IMAGE, VIDEO, AUDIO }

    public enum CancelReason { USER_CANCEL, BUSINESS_CANCEL, INTERNAL_TIMEOUT_CANCEL }
}
