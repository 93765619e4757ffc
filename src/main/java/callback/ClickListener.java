package callback;

import android.view.View;

/** Data-binding click callback: hands each click to its binding with the source id it was made for. */
public final class ClickListener implements View.OnClickListener {
    final ClickHandler mListener;
    final int mSourceId;

    public ClickListener(ClickHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener.onButtonClick(mSourceId, callbackArg_0);
    }

    public interface ClickHandler {
        void onButtonClick(int sourceId, View callbackArg_0);
    }
}
