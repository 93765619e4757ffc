/*
 * Builds a media list from the launching Intent, shows it in a full-screen ImageBrowserView, and
 * returns that view's result Intent when back is pressed. Parseable photo JSON overrides the media
 * and curIndex extras. An empty list closes the activity at once. The view is released in
 * onDestroy.
 */
package com.dalveren.android.fullscreen;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;

import json.JsonConverter;
import photo.PhotoData;
import photo.PhotoViewData;

/**
 * Full-screen browser for the MediaData list passed in the "media" extra, starting at the
 * "curIndex" extra. Opened as the photo viewer page (/base/photo_view), it shows the photos of the
 * "photo_data" extra (a PhotoViewData as JSON) from its currentPosition.
 */
@Route(path = "/base/photo_view")
public final class ImageBrowserActivity extends FragmentActivity {
    /**
     * Null until onCreate builds it, and it stays null if the activity finishes early for lack of
     * media.
     */
    public ImageBrowserView browserView;

    @Override public void onBackPressed() {
        ImageBrowserView browserView = this.browserView;
        Intent intent = null;
        if (browserView != null) {
            intent = browserView.getResultIntent();
        }
        // RESULT_OK is set even when no view exists, and in that case the result Intent is null.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int startIndex = 0;
        if (getIntent().getExtras() != null) {
            startIndex = getIntent().getExtras().getInt("curIndex");
        }
        ArrayList<MediaData> mediaList = null;
        if (getIntent().getExtras() != null) {
            mediaList = getIntent().getExtras().getParcelableArrayList("media");
        }
        // This runs whatever the extras hold. A non-null result replaces both startIndex and
        // mediaList, turning each photo URL into an image MediaData.
        PhotoViewData photos = JsonConverter.fromJson(getIntent().getStringExtra("photo_data"), PhotoViewData.class);
        if (photos != null) {
            startIndex = photos.getCurrentPosition();
            mediaList = new ArrayList<>();
            for (PhotoData photo : photos.getPhotoDataList()) {
                mediaList.add(MediaData.ofImage(photo.getUrl()));
            }
        }
        // An absent or empty list ends the activity before any view is created.
        if (mediaList == null || mediaList.isEmpty()) {
            Log.i("ImageBrowserActivity", "medias is null");
            finish();
            return;
        }

        browserView = mediaList == null ? null : new ImageBrowserView(this, startIndex, mediaList);
        setContentView(browserView);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (browserView != null) {
            browserView.release();
        }
    }

    /**
     * Any requested orientation is replaced with SCREEN_ORIENTATION_USER, so callers cannot lock
     * the orientation of this activity.
     */
    @Override public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }
}
