package com.branoro.air.ui.version4.activity;

import android.os.Bundle;

/** Sets the layout named by setLayout() before the base runs loadData, initBar and initView. */
public class JBaseActivity extends com.branoro.air.ui.activity.base.JBaseActivity {

    public int setLayout() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (setLayout() != 0) setContentView(setLayout());
        super.onCreate(savedInstanceState);
    }
}
