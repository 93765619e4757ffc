/*
 * Receives progress as downloaded and total counts, plus notices when progress items are added or
 * removed.
 */
package tracker.listeners;

import progressitem.ProgressItem;

public abstract class ProgressListener {
    public abstract void onProgress(long downloaded, long total);

    public abstract void onItemAdded(ProgressItem item);

    public abstract void onItemRemoved(ProgressItem item);
}
