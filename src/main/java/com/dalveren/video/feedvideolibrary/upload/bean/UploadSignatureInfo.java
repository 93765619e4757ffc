/*
 * Gson fills the service list and vid. biz starts at -1 and tokenStartTime at 0 until their
 * setters run.
 */
package com.dalveren.video.feedvideolibrary.upload.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The preupload answer: the storage services to upload to, for which business, from when. */
public class UploadSignatureInfo {
    @SerializedName("services") private List<SignatureBean> services = new ArrayList<>();
    @SerializedName("vid") private String vid;
    private int biz = -1;
    private long tokenStartTime;

    /**
     * Never returns null: a null field gives a new empty list, which is not stored, so adding to
     * it is lost.
     */
    public List<SignatureBean> getServices() { return services == null ? new ArrayList<>() : services; }

    public String getVid() { return vid; }

    public int getBiz() { return biz; }

    public void setBiz(int biz) { this.biz = biz; }

    public long getTokenStartTime() { return tokenStartTime; }

    public void setTokenStartTime(long tokenStartTime) { this.tokenStartTime = tokenStartTime; }
}
