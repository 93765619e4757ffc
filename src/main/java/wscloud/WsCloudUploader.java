package wscloud;

import android.content.Context;

import upload.PutObjectChannel;

/** The WS cloud storage channel: the file goes up in one PUT with the signature's token. */
public class WsCloudUploader extends PutObjectChannel {
    public WsCloudUploader(Context context) {
        super(context);
    }
}
