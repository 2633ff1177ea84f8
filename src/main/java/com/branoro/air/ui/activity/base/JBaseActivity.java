package com.branoro.air.ui.activity.base;

import android.os.Bundle;

/** Subclasses set their content view before calling super.onCreate. */
public class JBaseActivity extends JBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
        initBar();
        initView();
    }
}
