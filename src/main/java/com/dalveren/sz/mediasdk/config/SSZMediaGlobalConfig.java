package com.dalveren.sz.mediasdk.config;

import java.io.Serializable;

/** The settings a media job runs with: its job and business ids and the camera's limits. */
public class SSZMediaGlobalConfig implements Serializable {
    private final String businessId;
    private final SSZMediaCameraConfig cameraConfig;
    private String jobId = "";

    public SSZMediaGlobalConfig(String businessId, SSZMediaCameraConfig cameraConfig) {
        this.businessId = businessId;
        this.cameraConfig = cameraConfig;
    }

    public String getBusinessId() {
        return businessId;
    }

    public SSZMediaCameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
}
