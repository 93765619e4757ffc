package com.dalveren.react.sdk.multi;

/** Loads a page's mini app bundle into its runtime. */
public final class MultiBundleLoader {
    private MultiBundleLoader() {
    }

    /** Hears the stages of loading a page's bundle. */
    public interface BundleLoaderListener {
        void onBeginLoading();

        void onEndLoading();

        void onFirstLoad();

        void onRender();

        void onUIError();
    }
}
