/*
 * Gives the audio player test screen typed access to two text inputs for volume and repeat count,
 * the play, stop and show-config buttons, and an info text. inflate inflates layout
 * audio_player_test and passes it to bind. bind wraps it, and the constructor finds each view by
 * id under the ScrollView root. Reading the inputs and handling clicks is left to the screen that
 * holds the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/** View binding of layout audio_player_test. */
public final class AudioPlayerTestBinding implements ViewBinding {

    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final EditText volumeEt;
    @NonNull
    public final EditText repeatCountEt;
    @NonNull
    public final Button playButton;
    @NonNull
    public final Button stopButton;
    @NonNull
    public final Button showConfigButton;
    @NonNull
    public final TextView infoText;

    /**
     * findViewById searches the root and all its descendants, taking the first view that carries
     * each id.
     */
    private AudioPlayerTestBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        this.volumeEt = rootView.findViewById(R.id.volume_et);
        this.repeatCountEt = rootView.findViewById(R.id.repeat_count_et);
        this.playButton = rootView.findViewById(R.id.play_button);
        this.stopButton = rootView.findViewById(R.id.stop_button);
        this.showConfigButton = rootView.findViewById(R.id.show_config_button);
        this.infoText = rootView.findViewById(R.id.info_text);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioPlayerTestBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudioPlayerTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached returns the layout's own root rather than the parent. parent must be
        // non-null whenever attachToParent is true, since it is used directly.
        View root = inflater.inflate(R.layout.audio_player_test, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioPlayerTestBinding bind(@NonNull View rootView) {
        // The cast requires a ScrollView root; any other view throws ClassCastException.
        return new AudioPlayerTestBinding((ScrollView) rootView);
    }
}
