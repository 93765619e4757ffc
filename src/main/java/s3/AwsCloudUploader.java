package s3;

import android.content.Context;

import upload.PutObjectChannel;

/** The AWS cloud storage channel: the file goes up in one PUT with the signature's token. */
public class AwsCloudUploader extends PutObjectChannel {
    public AwsCloudUploader(Context context) {
        super(context);
    }
}
