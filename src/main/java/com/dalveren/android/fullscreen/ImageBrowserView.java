/*
 * Builds a full-screen ViewPager whose pages an inner adapter creates on demand, with one
 * PlayerView slot per entry in the players array. That array is the shared state: createPage fills
 * a slot for a video page, destroyItem empties it, and playOnly starts the slot at the selected
 * position and releases the rest. The page-change listener calls playOnly on each swipe, and a
 * posted call covers the first page. release() frees whatever players the slots still hold.
 */
package com.dalveren.android.fullscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.foody.android.image.service.AsyncImageView;
import com.foody.android.image.service.EnumImageResizeOpts;

import java.util.ArrayList;
import java.util.List;

import asyncimage.ImageResizeConfig;

/**
 * The pages of the full-screen browser: one page per MediaData, swiped sideways, starting at the given index.
 * Images are loaded from their path (a URL or content uri, or a local file) and turned by their rotation; videos play in a
 * PlayerView while their page is shown, muted when the entry says so. Captions show at the bottom.
 */
public class ImageBrowserView extends FrameLayout {
    private final List<MediaData> medias;
    private final ViewPager pager;
    /**
     * Indexed like medias; a slot is null while its page is not created or shows an image.
     */
    private final PlayerView[] players;

    public ImageBrowserView(Activity activity, int startIndex, ArrayList<MediaData> medias) {
        super(activity);
        this.medias = medias;
        // Sized once from medias, so the list must keep its length afterwards, or the adapter's
        // positions run past the array.
        this.players = new PlayerView[medias.size()];
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(activity);
        pager.setAdapter(new Adapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                playOnly(position);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Clamped into range; for example, start 7 with 3 entries gives 2, and an empty list gives
        // 0.
        int start = Math.max(0, Math.min(startIndex, medias.size() - 1));
        pager.setCurrentItem(start, false);
        // Posted so the pager has created its pages and their players first; otherwise the start
        // page's video would not play until a swipe.
        post(() -> playOnly(pager.getCurrentItem()));
    }

    public int getCurrentIndex() {
        return pager.getCurrentItem();
    }

    /** What the browser hands back: the index of the entry shown last. */
    public Intent getResultIntent() {
        return new Intent().putExtra("curIndex", getCurrentIndex());
    }

    /** Releases every video player. */
    public void release() {
        for (PlayerView player : players) {
            if (player != null) {
                player.release();
            }
        }
    }

    /**
     * Plays the selected page's video from its path on each call and releases every other player.
     * Image pages have null slots and are skipped.
     */
    private void playOnly(int position) {
        for (int i = 0; i < players.length; i++) {
            PlayerView player = players[i];
            if (player == null) {
                continue;
            }
            if (i == position) {
                MediaData media = medias.get(i);
                player.play(media.getPath(), -1, true, 0);
                // Volume is zeroed after play, and only once the view exposes an inner player.
                if (media.muted && player.getPlayer() != null) {
                    player.getPlayer().setVolume(0f);
                }
            } else {
                // A released player stays in its slot, so swiping back calls play on the same
                // view.
                player.release();
            }
        }
    }

    private View createPage(ViewGroup parent, int position) {
        MediaData media = medias.get(position);
        FrameLayout page = new FrameLayout(parent.getContext());
        if (media.isVideo()) {
            PlayerView player = new PlayerView(parent.getContext(), null);
            // Registered by position so that playOnly and destroyItem can find it.
            players[position] = player;
            page.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            AsyncImageView image = new AsyncImageView(parent.getContext());
            ImageResizeConfig config = new ImageResizeConfig(true, true, false, EnumImageResizeOpts.SCREEN_WIDE);
            String path = media.getPath();
            // A path with any scheme (http, content, file) loads as a URL; a plain path, or null,
            // goes to loadFile.
            if (path != null && Uri.parse(path).getScheme() != null) {
                image.loadUrl(path, config, null);
            } else {
                image.loadFile(path, config, null);
            }
            image.rotate(media.rotation);
            page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (media.caption != null && !media.caption.isEmpty()) {
            TextView caption = new TextView(parent.getContext());
            caption.setText(media.caption);
            caption.setTextColor(Color.WHITE);
            // Padding is in pixels, not dp.
            caption.setPadding(32, 16, 32, 48);
            page.addView(caption, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
        }
        return page;
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return medias.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is returned as its own key, so identity decides the match.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = createPage(container, position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The player is released and its slot cleared before the page is removed, so playOnly
            // no longer reaches it.
            PlayerView player = players[position];
            if (player != null) {
                player.release();
                players[position] = null;
            }
            container.removeView((View) object);
        }
    }
}
