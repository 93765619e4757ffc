/*
 * Holds a navigation target (a route name, a path, a direct URL and/or an Activity class, plus an
 * extra string) and carries it between Android components as a Parcelable. Instances come from
 * NavigationPathBuilder, either directly or through the fromUrl, fromName and fromPath shortcuts,
 * each of which sets exactly one field and leaves the rest null. The parcel constructor must read
 * fields in the same order that writeToParcel writes them.
 */
package com.dalveren.livechat.chatcommon.interfaces.nav;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Represents navigation info. <br />
 * It can be a named route, it can be a path such as <i>/item/123 </i>
 * or it can be a direct http(s) url.
 */
public class NavigationPath implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel; it delegates to the parcel
     * constructor.
     */
    @SuppressWarnings("WeakerAccess")
    public static final Creator<NavigationPath> CREATOR = new Creator<NavigationPath>() {
        @Override
        public NavigationPath createFromParcel(Parcel in) {
            return new NavigationPath(in);
        }

        @Override
        public NavigationPath[] newArray(int size) {
            return new NavigationPath[size];
        }
    };
    public String path;
    public Class<? extends Activity> targetActivity;
    public String name;
    public String extra;
    public String url;

    public static NavigationPath fromUrl(final String url) {
        return new NavigationPathBuilder().withUrl(url)
                .build();
    }

    public static NavigationPath fromName(final String name) {
        return new NavigationPathBuilder().withName(name)
                .build();
    }

    public static NavigationPath fromPath(final String path) {
        return new NavigationPathBuilder().withPath(path)
                .build();
    }

    public NavigationPath(NavigationPathBuilder builder) {
        this.path = builder.path;
        this.targetActivity = builder.targetActivity;
        this.name = builder.name;
        this.extra = builder.extra;
        this.url = builder.url;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    public NavigationPath(final Parcel in) {
        path = in.readString();
        // The Activity class travels as a Serializable and is cast back unchecked; a null
        // targetActivity comes back as null.
        targetActivity = (Class<? extends Activity>) in.readSerializable();
        name = in.readString();
        extra = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeSerializable(targetActivity);
        dest.writeString(name);
        dest.writeString(extra);
        dest.writeString(url);
    }

    public Class<? extends Activity> getTargetActivity() {
        return targetActivity;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasTargetActivity() {
        return targetActivity != null;
    }

    /**
     * Treats both null and an empty string as no URL, so fromUrl("") gives hasUrl() false.
     */
    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * Mutable builder; targetActivity and extra have no setter here, so they stay null unless its
     * public fields are assigned directly.
     */
    public static final class NavigationPathBuilder {
        public String path;
        public Class<? extends Activity> targetActivity;
        public String name;
        public String extra;
        public String url;

        public NavigationPathBuilder() {
        }

        public NavigationPathBuilder withPath(String path) {
            this.path = path;
            return this;
        }

        public NavigationPathBuilder withName(String name) {
            this.name = name;
            return this;
        }

        public NavigationPathBuilder withUrl(String url) {
            this.url = url;
            return this;
        }

        public NavigationPath build() {
            return new NavigationPath(this);
        }
    }
}
