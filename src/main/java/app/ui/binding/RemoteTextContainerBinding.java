/*
 * Holds direct references to the views of the remote text container: the original text, a box
 * holding the translated text, a state icon, a credit line and a retry text. `bind` takes an
 * already inflated root, casts it to `LinearLayout` and looks up six children by id. The
 * constructor only stores what it is given, so each field is fixed for the binding's life.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.th.R;

/**
 * View binding of layout chat_remote_text_container (the other side's text with its translation).
 */
public final class RemoteTextContainerBinding implements ViewBinding {

    /**
     * Public here, unlike the other bindings' private roots, and also the value `getRoot` returns.
     */
    @NonNull
    public final LinearLayout remoteRootView;
    @NonNull
    public final TextView originText;
    @NonNull
    public final LinearLayout translatedBox;
    @NonNull
    public final TextView remoteTranslatedText;
    @NonNull
    public final ImageView translateStateContainer;
    @NonNull
    public final TextView translatedByShopee;
    @NonNull
    public final TextView tryAgain;

    private RemoteTextContainerBinding(@NonNull LinearLayout remoteRootView, @NonNull TextView originText,
                                       @NonNull LinearLayout translatedBox, @NonNull TextView remoteTranslatedText,
                                       @NonNull ImageView translateStateContainer, @NonNull TextView translatedByShopee,
                                       @NonNull TextView tryAgain) {
        this.remoteRootView = remoteRootView;
        this.originText = originText;
        this.translatedBox = translatedBox;
        this.remoteTranslatedText = remoteTranslatedText;
        this.translateStateContainer = translateStateContainer;
        this.translatedByShopee = translatedByShopee;
        this.tryAgain = tryAgain;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return remoteRootView;
    }

    @NonNull
    public static RemoteTextContainerBinding bind(@NonNull View rootView) {
        // A root that is not a `LinearLayout` throws `ClassCastException`. `findViewById` returns
        // null for an id the layout lacks, and that null is stored as is into the matching field.
        return new RemoteTextContainerBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.origin_text),
                rootView.findViewById(R.id.translated_box),
                rootView.findViewById(R.id.remote_translated_text),
                rootView.findViewById(R.id.translate_state_container),
                rootView.findViewById(R.id.translated_by_shopee),
                rootView.findViewById(R.id.try_again));
    }
}
