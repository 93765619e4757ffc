/*
 * Gson fills each field from the JSON key named in its SerializedName. Only the token, cover token
 * and access key have setters, so those can be replaced in place after parsing. The other values
 * are read-only. isStorageProtocolS3 reduces the protocol string to a yes or no.
 */
package com.dalveren.video.feedvideolibrary.upload.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * One storage service the preupload answer offers: where to upload (domains, bucket), with which
 * credentials (token, keys; encrypted until the network worker decrypts them), and how the
 * uploaded file's URLs are formed.
 */
public class SignatureBean {
    @SerializedName("serviceid") private String serviceid;
    @SerializedName("storage_protocol") private String storageProtocol;
    @SerializedName("token") private String token;
    @SerializedName("covertoken") private String covertoken;
    @SerializedName("accesskey") private String accesskey;
    @SerializedName("secretkey") private String secretkey;
    @SerializedName("bucket") private String bucket;
    @SerializedName("uploaddomain") private String uploaddomain;
    @SerializedName("cover_upload_domain") private String coverUploadDomain;
    @SerializedName("domain") private String domain;
    @SerializedName("url_format") private String urlFormat;
    @SerializedName("cover_format") private String coverFormat;
    /**
     * Left null when the key is absent; keys and values are whatever types Gson picks for the
     * JSON.
     */
    @SerializedName("s3_metadata") private HashMap<Object, Object> s3Metadata;

    public String getServiceid() { return serviceid; }

    /**
     * Calling equalsIgnoreCase on the literal makes a null protocol simply false; "S3" counts as
     * well.
     */
    public boolean isStorageProtocolS3() { return "s3".equalsIgnoreCase(storageProtocol); }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getCovertoken() { return covertoken; }

    public void setCovertoken(String covertoken) { this.covertoken = covertoken; }

    public String getAccesskey() { return accesskey; }

    public void setAccesskey(String accesskey) { this.accesskey = accesskey; }

    public String getSecretkey() { return secretkey; }

    public String getBucket() { return bucket; }

    public String getUploaddomain() { return uploaddomain; }

    public String getCoverUploadDomain() { return coverUploadDomain; }

    public String getDomain() { return domain; }

    public String getUrlFormat() { return urlFormat; }

    public String getCoverFormat() { return coverFormat; }

    public HashMap<Object, Object> getS3Metadata() { return s3Metadata; }

    @Override
    public String toString() {
        // Prints only the id, bucket and upload domain; tokens and keys are left out.
        return "SignatureBean{serviceid='" + serviceid + "', bucket='" + bucket + "', uploaddomain='" + uploaddomain + "'}";
    }
}
