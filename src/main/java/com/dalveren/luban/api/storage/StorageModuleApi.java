package com.dalveren.luban.api.storage;

import app.storage.StorageSummaryCallback;
import base.GlideMemoryCacheListener;
import cache.CacheDirectory;
import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * The storage monitor: who is told each collection's summary, the folder it keeps its files in and
 * the lock that guards it, the HTTP cache folders it tags, and the sizes it measures on demand.
 */
public interface StorageModuleApi {
    StorageSummaryCallback getListener();

    void setListener(StorageSummaryCallback listener);

    void addHttpCacheDirs(List<File> dirs);

    CacheDirectory cacheDir();

    /** Collects now, outside the schedule, and tells the listener. */
    void forceCollect();

    /** Bytes on disk under the folder, or -1 when it does not exist. */
    long getFolderDiskSize(String folderPath);

    GlideMemoryCacheListener getGlideMemoryCacheListener();

    Lock fileLock();

    /** The path with the app's storage roots replaced by their codes. */
    String trimPath(String fullPath);
}
