/*
 * Runs one Wi-Fi scan and reports it once to a SearchWifiListener. The report comes from whichever
 * happens first: a scan-results broadcast, an immediate fallback when the scan is refused, or a
 * 20-second timer. finish() is the single gate that marks the run done, cancels the timer and
 * unregisters the receiver, so later arrivals are ignored.
 */
package com.branoro.air.ui.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * One Wi-Fi scan: the results arrive on the main thread once the system reports them, or an error
 * after the time-out.
 */
public class WifiSearcher {

    /**
     * Timeout in milliseconds, 20 seconds.
     */
    private static final long TIMEOUT = 20000;

    public enum ErrorType {
        SEARCH_WIFI_TIMEOUT, NO_WIFI_FOUND
    }

    public interface SearchWifiListener {
        void onSearchWifiSuccess(List<ScanResult> results);

        void onSearchWifiFailed(ErrorType errorType);
    }

    private final Context mContext;
    private final SearchWifiListener mListener;
    private final WifiManager mWifiManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first finish() of a run and reset by search().
     */
    private boolean mDone;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            deliver();
        }
    };

    /**
     * Kept as one instance so removeCallbacks in finish() cancels exactly the posted timeout.
     */
    private final Runnable mTimeout = this::timeout;

    public WifiSearcher(Context context, SearchWifiListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Registers the receiver before starting the scan so a quick result broadcast is not missed;
     * it stays registered until finish().
     */
    public void search() {
        mDone = false;
        mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        mHandler.postDelayed(mTimeout, TIMEOUT);
        // A refused (throttled) scan still leaves the last results, which are used at once.
        if (!mWifiManager.startScan()) {
            mHandler.post(this::deliver);
        }
    }

    private void timeout() {
        if (finish()) mListener.onSearchWifiFailed(ErrorType.SEARCH_WIFI_TIMEOUT);
    }

    private void deliver() {
        // Returns at once if the timeout or another delivery already finished this run.
        if (!finish()) return;
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results == null || results.isEmpty()) {
            mListener.onSearchWifiFailed(ErrorType.NO_WIFI_FOUND);
        } else {
            mListener.onSearchWifiSuccess(results);
        }
    }

    private boolean finish() {
        if (mDone) return false;
        mDone = true;
        mHandler.removeCallbacks(mTimeout);
        mContext.unregisterReceiver(mReceiver);
        return true;
    }
}
