/* Stand-in for the MMS generic uploader SDK's cloud config (not served): the "upload" endpoint's JSON as Gson reads it. */
package com.dalveren.mms.mmsgenericuploader.model.cloudconfig;

import java.util.Arrays;

public class CloudConfig {
    public Data data;

    public static class Data {
        public UploadConfig uploadConfig;
        public String[] applyCongestionQuicDomains;
    }

    /** Timeouts in milliseconds; 0 or less means unset, and the reader's default applies. */
    public static class UploadConfig {
        public int signalingRetryCount;
        public long signalingConnectTimeout;
        public long signalingRWTimeout;
        public int uploadRetryCount;
        public int uploadConnectTimeout;
        public int uploadRWTimeout;
        public int uploadTimeoutOfEachMB;
        public int uploadRecordExpiredDuration;
        public int tolerableContinuousConnectFailCount;
        public int tolerableContinuousUploadFailCount;
        public String abTest;

        @Override
        public String toString() {
            return "UploadConfig{signalingRetryCount=" + signalingRetryCount
                    + ", signalingConnectTimeout=" + signalingConnectTimeout
                    + ", signalingRWTimeout=" + signalingRWTimeout
                    + ", uploadRetryCount=" + uploadRetryCount
                    + ", uploadConnectTimeout=" + uploadConnectTimeout
                    + ", uploadRWTimeout=" + uploadRWTimeout
                    + ", uploadTimeoutOfEachMB=" + uploadTimeoutOfEachMB
                    + ", uploadRecordExpiredDuration=" + uploadRecordExpiredDuration
                    + ", tolerableContinuousConnectFailCount=" + tolerableContinuousConnectFailCount
                    + ", tolerableContinuousUploadFailCount=" + tolerableContinuousUploadFailCount
                    + ", abTest=" + abTest + "}";
        }
    }

    @Override
    public String toString() {
        return "CloudConfig{uploadConfig=" + (data == null ? null : data.uploadConfig)
                + ", applyCongestionQuicDomains=" + (data == null ? null : Arrays.toString(data.applyCongestionQuicDomains)) + "}";
    }
}
