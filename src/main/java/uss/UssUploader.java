package uss;

import android.content.Context;

import upload.PutObjectChannel;

/** The USS storage channel: the file goes up in one PUT with the signature's token. */
public class UssUploader extends PutObjectChannel {
    public UssUploader(Context context) {
        super(context);
    }
}
