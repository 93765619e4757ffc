package listener;

import android.view.View;

/**
 * Data-binding click callback: hands each click to its binding with the source id it was made for,
 * through whichever of the two callback interfaces the binding implements.
 */
public class ClickListener implements View.OnClickListener {
    final Listener mListener;
    final ClickHandler mHandler;
    final int mSourceId;

    public ClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mHandler = null;
        mSourceId = sourceId;
    }

    public ClickListener(ClickHandler handler, int sourceId) {
        mListener = null;
        mHandler = handler;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        if (mListener != null) {
            mListener.handleClick(mSourceId, callbackArg_0);
        } else {
            mHandler.onButtonClick(mSourceId, callbackArg_0);
        }
    }

    public interface Listener {
        void handleClick(int sourceId, View callbackArg_0);
    }

    public interface ClickHandler {
        void onButtonClick(int sourceId, View callbackArg_0);
    }
}
