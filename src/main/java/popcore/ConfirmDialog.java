package popcore;

import android.app.Activity;

import androidx.lifecycle.LifecycleObserver;

import com.google.gson.JsonObject;

import popinfo.ExtraConfig;
import popinfo.PopConfig2;

/**
 * One pop handed to the pop manager: shown either in the pop activity or as a dialog on an
 * activity. It observes the activity that hosts it and hides itself when that activity is destroyed.
 */
public interface ConfirmDialog extends LifecycleObserver {

    void show();

    void hidePop();

    /** Whether this pop is shown through an activity of its own or a live host activity. */
    boolean shouldUseActivity();

    Activity getActivity();

    ExtraConfig getConfig();

    PopConfig2 getInfo2();

    void setShowListener(ShowListener showListener);

    void setDismissListener(DismissListener dismissListener);

    default PopConfig2 getPopInfo() {
        return getInfo2();
    }

    default PopConfig2 popInfo() {
        return getInfo2();
    }

    default PopConfig2 dialogConfig() {
        return getInfo2();
    }

    default PopConfig2 config() {
        return getInfo2();
    }

    /** Where the pop shows: its host activity, or none yet. */
    default String target() {
        Activity activity = getActivity();
        return activity == null ? "none" : activity.getClass().getSimpleName();
    }

    interface ShowListener {
        void onShow(ConfirmDialog pop);
    }

    interface DismissListener {
        void onDismiss(ConfirmDialog pop);
    }

    /** The requester's listener for the pop going away, for whatever reason. */
    interface PopDismissListener extends DismissListener {
    }

    /** The requester's listener for the user cancelling the pop (back, outside touch, close). */
    interface PopCancelListener {
        void onCancel(ConfirmDialog pop);
    }

    /**
     * The requester's listener for a result: which is -1 for the positive button or a choice, -2
     * for the negative one; data carries what was chosen, empty when nothing was.
     */
    interface ConfirmDialogCallback {
        /** What the pop manager calls. Requesters override this or one of the names below. */
        default void onClick(ConfirmDialog pop, int which, JsonObject data) {
            onDialogResult(pop, which, data);
        }

        default void onDialogResult(ConfirmDialog pop, int which, JsonObject data) {
            onPopRequestFinished(pop, which, data);
        }

        default void onPopRequestFinished(ConfirmDialog pop, int which, JsonObject data) {
            onResult(pop, which, payload.DialogPayload.from(data));
        }

        default void onResult(ConfirmDialog pop, int which, payload.DialogPayload data) {
        }
    }
}
