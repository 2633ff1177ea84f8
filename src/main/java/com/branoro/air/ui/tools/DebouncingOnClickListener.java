package com.branoro.air.ui.tools;

import android.os.SystemClock;
import android.view.View;

/** Passes a click on to doClick only when the previous accepted click is at least 1 s old. */
public abstract class DebouncingOnClickListener implements View.OnClickListener {
    private static final long INTERVAL = 1000;
    private long lastClick = -INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick >= INTERVAL) {
            lastClick = now;
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
