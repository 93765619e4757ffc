/*
 * Describes one clip as plain fields. The constructor sets the file path and length; the
 * compressed copy, covers, hash and size are set later through setters. Being Serializable lets it
 * be written out inside the compose entity's clip list.
 */
package com.dalveren.sz.mediasdk.editpage.entity;

import java.io.Serializable;

/** One clip of a multi-clip edit: its file, compressed copy, cover and size. */
public class SSZEditPageMediaEntity implements Serializable {
    private String path;
    private String compressPath;
    private String compressCoverPath;
    /**
     * Starts as an empty string while the other paths start null, so a missing cover reads as ""
     * but a missing compressed file reads as null.
     */
    private String coverPath = "";
    private String pathMd5;
    private int videoWidth;
    private int videoHeight;
    /**
     * This is the value SSZEditPageComposeEntity adds up for the total video length in
     * milliseconds.
     */
    private long duration;

    /**
     * Width and height stay 0 until their setters run, so readers see 0 for a clip whose size was
     * never recorded.
     */
    public SSZEditPageMediaEntity(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getCompressPath() { return compressPath; }
    public void setCompressPath(String compressPath) { this.compressPath = compressPath; }
    public String getCompressCoverPath() { return compressCoverPath; }
    public void setCompressCoverPath(String compressCoverPath) { this.compressCoverPath = compressCoverPath; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    public String getPathMd5() { return pathMd5; }
    public void setPathMd5(String pathMd5) { this.pathMd5 = pathMd5; }
    public int getVideoWidth() { return videoWidth; }
    public void setVideoWidth(int videoWidth) { this.videoWidth = videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public void setVideoHeight(int videoHeight) { this.videoHeight = videoHeight; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
