/*
 * Builds progressive media sources for a single stored URL. The constructor prepares a
 * ProgressiveMediaSource.Factory once, backed by a DefaultDataSourceFactory and the default
 * extractors. Each getSource call then turns the current url into a new MediaSource, so setUrl
 * must run before getSource.
 */
package player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import com.google.android.exoplayer2.MediaItem;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

public class DefaultSourceProvider implements UrlSourceProvider {

    public ProgressiveMediaSource.Factory mediaSourceFactory;
    public final Context context;
    public String url = "";

    /**
     * context is assigned before initPlayer runs, because initPlayer reads it to build the data
     * source factory.
     */
    public DefaultSourceProvider(Context context) {
        this.context = context;
        initPlayer();
    }

    /**
     * Declared final, so the call from the constructor cannot dispatch to a subclass override that
     * would run before the subclass's own fields are set.
     */
    public final void initPlayer() {
        // The user agent comes from Util.getUserAgent, which combines the given application name
        // with platform and library details.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "demoMediaPlayer"));
        mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory());
        // Installs the stock load-error policy explicitly, so retry behaviour on failed loads
        // follows the library default.
        mediaSourceFactory.setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy());
    }

    /**
     * Reads url at call time and builds a new source on every call, so a setUrl made after one
     * call affects only later calls.
     */
    @Override
    public MediaSource getSource() {
        return mediaSourceFactory
            .createMediaSource(MediaItem.fromUri(Uri.parse(url)));
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
}
