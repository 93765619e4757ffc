/*
 * Test screen that fills a LevelScrollView with a fixed configuration of five sample levels.
 * onCreate inflates the layout. onStart then looks up the scroll view, builds a LevelInfos through
 * createLevelConfig and createLevelInfos, and refreshes the view. Because this runs in onStart,
 * the levels are rebuilt and applied again each time the activity becomes visible.
 */
package com.dalveren.foody.driver.test;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.aop.AopHelper;
import app.level.LevelDetailInfo;
import app.level.LevelInfos;

import com.dalveren.foody.driver.th.R;
import com.dalveren.foody.driver.widgets.LevelScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * for test
 * */
public final class LevelScrollTestActivity extends AppCompatActivity {

    /**
     * Holds the view found by initLevelScrollView; it stays null until that lookup succeeds.
     */
    public LevelScrollView levelScrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.setContentView(R.layout.activity_test_level_scroll);
        } catch (Resources.NotFoundException ex) {
            AopHelper.logException(ex);
            AopHelper.finishActivity(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        this.initLevelScrollView();
    }

    public final void initLevelScrollView() {
        LevelScrollView scrollView = findViewById(R.id.level_scroll_view);
        // If the layout has no level_scroll_view, setup is skipped and the field keeps its
        // previous value.
        if (scrollView == null) {
            return;
        }
        this.levelScrollView = scrollView;
        scrollView.setLevelInfos(this.createLevelConfig());
        // refresh is called after setLevelInfos so that it works on the new configuration.
        scrollView.refresh();
    }

    public final LevelInfos createLevelConfig() {
        return new LevelInfos(3,
                3,
                this.createLevelInfos());
    }

    public final List<LevelDetailInfo> createLevelInfos() {
        List<LevelDetailInfo> list = new ArrayList<LevelDetailInfo>();
        // Each entry pairs an image with a "Level N" title; only the third entry carries "Current
        // Level" as its fourth argument, and every entry passes 16 in the sixth position.
        list.add(new LevelDetailInfo("https://cdn.example/file/cf3558c432a3f402cf14506c54238818",
                "",
                "Level 1",
                "",
                null,
                16,
                null));
        list.add(new LevelDetailInfo("https://cdn.example/file/e0be3cca1e61afac27c4c234fa64ac31",
                "",
                "Level 2",
                "",
                null,
                16,
                null));
        list.add(new LevelDetailInfo("https://cdn.example/file/67dc7e48c75401264a9a982176d28390",
                "",
                "Level 3",
                "Current Level",
                null,
                16,
                null));
        list.add(new LevelDetailInfo("https://cdn.example/file/ee107350addfc2cd80e59bdacc204c8d",
                "",
                "Level 4",
                "",
                null,
                16,
                null));
        list.add(new LevelDetailInfo("https://cdn.example/file/7dfb64a8e4ae9109d6f8706333db32d9",
                "",
                "Level 5",
                "",
                null,
                16,
                null));
        return list;
    }
}
