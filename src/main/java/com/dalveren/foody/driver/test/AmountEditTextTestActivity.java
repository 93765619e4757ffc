/*
 * Test screen that only inflates its layout; if the layout resource cannot be found, the exception
 * is logged and the activity is finished.
 */
package com.dalveren.foody.driver.test;

import android.content.res.Resources;
import android.os.Bundle;

import app.aop.AopHelper;
import app.ui.BaseActivity;

import com.dalveren.foody.driver.th.R;

/**
 * for test
 * */
public final class AmountEditTextTestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.setContentView(R.layout.activity_amount_edit_text_test);
        } catch (Resources.NotFoundException ex) {
            AopHelper.logException(ex);
            AopHelper.finishActivity(this);
        }
    }
}
