/*
 * One binding can hold many of these, one per view, each made with its own source id, so its
 * single Listener tells the views apart by that number.
 */
package listener;

import android.widget.CompoundButton;

/** Data-binding checked-change callback: hands each change to its binding with its source id. */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final Listener mListener;
    final int mSourceId;

    public CheckedChangeListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onCheckedChanged(CompoundButton callbackArg_0, boolean callbackArg_1) {
        // The button and its new checked state pass through unchanged.
        mListener.onCheckedChanged(mSourceId, callbackArg_0, callbackArg_1);
    }

    public interface Listener {
        void onCheckedChanged(int sourceId, CompoundButton callbackArg_0, boolean callbackArg_1);
    }
}
