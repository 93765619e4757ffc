package videoplayer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalveren.sz.mediasdk.editpage.entity.SSZBusinessPlayerConfig;

/** The media pages' player ({@link extendedplayer.ExtendedPlayer}) as the video edit fragment imports it. */
public class ExtendedPlayer extends extendedplayer.ExtendedPlayer {
    public ExtendedPlayer(@NonNull Context context, SSZBusinessPlayerConfig config) {
        super(context, config);
    }

    public ExtendedPlayer(@NonNull Fragment fragment, SSZBusinessPlayerConfig config) {
        super(fragment, config);
    }
}
