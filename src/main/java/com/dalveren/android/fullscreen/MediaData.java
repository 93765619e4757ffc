/*
 * A Parcelable value holding one image or video entry for the full-screen browser. Images carry
 * only a path. Videos add a title, width, duration and caption. writeToParcel and the Parcel
 * constructor use the same field order.
 */
package com.dalveren.android.fullscreen;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MediaData implements Parcelable{
    public String path;
    public String title;
    public boolean video;
    public int width;
    public double duration;
    public boolean muted;
    public int rotation;
    public String caption;

    /**
     * Private, so instances come only from ofImage, ofVideo or the Parcel constructor.
     */
    private MediaData() {
    }

    public static MediaData ofImage(String path) {
        final MediaData image = new MediaData();
        image.path = path;
        image.video = false;
        return image;
    }

    /**
     * rotation keeps its default of 0, and muted is set to false.
     */
    public static MediaData ofVideo(String title, String path, int width, double duration, String caption) {
        final MediaData image = new MediaData();
        image.title = title;
        image.path = path;
        image.width = width;
        image.video = true;
        image.duration = duration;
        image.muted = false;
        image.caption = caption;
        return image;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return video;
    }

    public double getDuration() {
        return duration;
    }

    /**
     * Compares only path, title, video and width, so duration, muted, rotation and caption are
     * ignored. If this object's path is null, a MediaData argument raises NullPointerException. A
     * null title is handled by TextUtils.equals.
     */
    @Override public boolean equals(Object obj) {
        return (obj instanceof MediaData) && path.equals(((MediaData) obj).path) && TextUtils.equals(title, ((MediaData) obj).title)
                && video == ((MediaData) obj).video && width ==((MediaData) obj).width;
    }

    public static final Creator<MediaData> CREATOR = new Creator<MediaData>() {
        @Override public MediaData createFromParcel(Parcel source) {
            return new MediaData(source);
        }

        @Override public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(title);
        // Booleans are stored as one byte each, 1 for true and 0 for false. On reading, any
        // nonzero byte counts as true.
        dest.writeByte(video ? (byte) 1 : (byte) 0);
        dest.writeInt(width);
        dest.writeDouble(duration);
        dest.writeByte(muted ? (byte) 1 : (byte) 0);
        dest.writeInt(rotation);
        dest.writeString(caption);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one without the other
     * garbles every field after the change.
     */
    public MediaData(Parcel in) {
        this.path = in.readString();
        this.title = in.readString();
        this.video = in.readByte() != 0;
        this.width = in.readInt();
        this.duration = in.readDouble();
        this.muted = in.readByte() != 0;
        this.rotation = in.readInt();
        this.caption = in.readString();
    }
}
