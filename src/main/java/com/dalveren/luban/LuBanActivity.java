package com.dalveren.luban;

import android.content.Intent;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of screens the APM (LuBan) watches; a screen may name its layout, as with
 * AppCompatActivity. Its screens take a new intent as the platform hands it, which may be null.
 */
public class LuBanActivity extends AppCompatActivity {
    public LuBanActivity() {
        super();
    }

    public LuBanActivity(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    protected void onNewIntent(@androidx.annotation.Nullable Intent intent) {
        super.onNewIntent(intent);
    }
}
