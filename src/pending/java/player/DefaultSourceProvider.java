package player;

import android.content.Context;
import android.net.Uri;

import nb.u;
import nb.x_2;

import o9.y0_2;

import pb.t0_2;

import qa.l0_2;
import qa.v_2;

import v9.g_2;

public class DefaultSourceProvider implements UrlSourceProvider {

    /**
     * Built once in initPlayer; getSource reuses this factory for every URL.
     */
    public l0_2.b_2 mediaSourceFactory;
    public final Context context;
    /**
     * Empty until setUrl is called; getSource parses whatever value is current.
     */
    public String url = "";

    public DefaultSourceProvider(Context context) {
        this.context = context;
        initPlayer();
    }

    /**
     * Final, so subclasses cannot override it; this matters because the constructor calls it
     * before subclass fields are set.
     */
    public final void initPlayer() {
        u dataSourceFactory = new u(context, t0_2.h0(context, "demoMediaPlayer"));
        mediaSourceFactory = new l0_2.b_2(dataSourceFactory, new g_2());
        mediaSourceFactory.g(new x_2());
    }

    @Override
    public v_2 getSource() {
        // Builds a new source from the current url on every call, so setUrl must come first.
        return mediaSourceFactory
            .b(y0_2.b(Uri.parse(url)));
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
}
