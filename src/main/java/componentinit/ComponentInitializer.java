package componentinit;

import android.content.Context;

import mms.upload.util.EndpointInteractUtil;

/** Starts the parts of the endpoint library that follow its configs: the upload settings. */
public final class ComponentInitializer {
    private ComponentInitializer() {
    }

    public static void init(Context context) {
        EndpointInteractUtil.initAsync(context);
    }
}
