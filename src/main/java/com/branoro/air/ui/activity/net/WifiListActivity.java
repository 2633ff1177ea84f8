/*
 * Scans for Wi-Fi, keeps the networks whose names start with the prefix from the sub_type extra,
 * and lets the user pick one. mSSIDs is the adapter's backing list, so each successful scan
 * rewrites it in place and notifies the adapter. A tap writes the chosen SSID into the shared
 * DeviceConfigBean and finishes, returning to the caller.
 */
package com.branoro.air.ui.activity.net;

import android.net.wifi.ScanResult;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.config.fragment.DataBase;
import com.branoro.air.ui.tools.PermissionUtils;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.WifiSearcher;
import com.branoro.air.ui.version4.activity.JBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the scanned hotspots whose SSID starts with the "sub_type" prefix (the appliance's AP);
 * a tap stores the SSID as the device SSID and returns.
 */
public class WifiListActivity extends JBaseActivity {

    /**
     * The backing list handed to the ArrayAdapter; it is cleared and refilled rather than
     * replaced, so the adapter keeps seeing it.
     */
    private final List<String> mSSIDs = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    public int setLayout() {
        return R.layout.h6_activity_wifi_list;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.go_to_wifi_list);
    }

    @Override
    public void initView() {
        ListView listView = findViewById(R.id.wifi_list);
        listView.setEmptyView(findViewById(R.id.wifi_empty));
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mSSIDs);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            DataBase.getInstance().getDeviceConfigBean().setDeviceSSID(mSSIDs.get(position));
            finish();
        });
        PermissionUtils.requestLocationPermission(this);
        search();
    }

    private void search() {
        String prefix = getIntent().getStringExtra("sub_type");
        // A missing extra becomes the empty prefix, which every non-null SSID matches. Matching
        // ignores case: prefix "abc" keeps "ABC_01" and "abc-2" but not "x_abc".
        final String upperPrefix = prefix == null ? "" : prefix.toUpperCase();
        new WifiSearcher(this, new WifiSearcher.SearchWifiListener() {
            @Override
            public void onSearchWifiSuccess(List<ScanResult> results) {
                mSSIDs.clear();
                for (ScanResult r : results) {
                    // An SSID seen on several access points is listed once.
                    if (r.SSID != null && r.SSID.toUpperCase().startsWith(upperPrefix) && !mSSIDs.contains(r.SSID)) {
                        mSSIDs.add(r.SSID);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSearchWifiFailed(WifiSearcher.ErrorType errorType) {
                // NO_WIFI_FOUND gets its own message; every other error type shows the scan
                // timeout text.
                ToastUtil.show(WifiListActivity.this, getString(WifiSearcher.ErrorType.NO_WIFI_FOUND == errorType
                        ? R.string.h6_no_device_wifi : R.string.scan_wifi_timeout));
            }
        }).search();
    }
}
