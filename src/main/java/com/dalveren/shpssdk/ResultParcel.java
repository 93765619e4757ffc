package com.dalveren.shpssdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One call into the SDK's native layer and its answer: the command code and its input (a string
 * or bytes) go in; the flags, a message and bytes come out. resultFlags stays 0 until the native
 * call writes it.
 */
public class ResultParcel implements Parcelable {
    public int resultCode;
    public String resultSource;
    public byte[] rawKey;
    public int resultFlags;
    public String resultMessage;
    public byte[] rawValue;

    public ResultParcel() {
    }

    protected ResultParcel(Parcel in) {
        resultCode = in.readInt();
        resultSource = in.readString();
        rawKey = in.createByteArray();
        resultFlags = in.readInt();
        resultMessage = in.readString();
        rawValue = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeString(resultSource);
        dest.writeByteArray(rawKey);
        dest.writeInt(resultFlags);
        dest.writeString(resultMessage);
        dest.writeByteArray(rawValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultParcel> CREATOR = new Creator<ResultParcel>() {
        @Override
        public ResultParcel createFromParcel(Parcel in) {
            return new ResultParcel(in);
        }

        @Override
        public ResultParcel[] newArray(int size) {
            return new ResultParcel[size];
        }
    };
}
