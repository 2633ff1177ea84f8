/*
 * Drives the home screen's weather panel under Robolectric against a weather server started for
 * each test. It checks what a tap fetches and shows, how the token and the weather data are kept
 * in shared preferences, the location-permission flow, the close control and the web page a filled
 * panel opens. setUp resets stored settings and static Content fields, signs in and simulates a
 * location, so each test starts the same before openHome builds HomeActivity; tearDown stops the
 * server. setDataNumberRules instead builds a bare WeatherWindowView and checks how setData
 * formats numbers and picks the icon.
 */
package com.branoro.air.ui.version4.activity.weather;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.branoro.air.ui.R;
import com.branoro.air.ui.TestSupport;
import com.branoro.air.ui.activity.HomeActivity;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.air.ui.version4.beans.weather.WeatherDataBean;
import com.branoro.air.ui.version4.fragment.home.MainFragment;
import com.branoro.cons.Content;
import com.branoro.weatherserver.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherWindowViewTest {
    /**
     * Every preference write, permission grant and location fix goes through this application, so
     * the activities built later read the same state.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private WeatherServer server;
    private HomeActivity home;
    private MainFragment main;
    /**
     * home, main and panel are set by openHome and replaced each time a test opens the home screen
     * again.
     */
    private WeatherWindowView panel;

    @Before
    public void setUp() throws Exception {
        server = WeatherServer.start(0);
        // Points the app at this test's server through "weather_base_url"; commit writes
        // synchronously, so the value is in place before any activity is built.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("weather_base_url", server.getBaseUrl()).commit();
        // Stored token, cached weather and the static Content fields outlive a single activity, so
        // they are overwritten here to keep an earlier test's values from leaking in.
        SharedPreferencesTool.put(app, "ACCESS_TOKEN", "");
        SharedPreferencesTool.put(app, "WEATHER_DATA_BEAN", "");
        Content.AccessToken = null;
        Content.accessTokenBean = null;
        Content.longitudeAndLatitude = null;
        TestSupport.signIn();
        // Default fix is longitude 13.40, latitude 52.52, which the tap tests expect to come back
        // as "Berlin"; note that at takes longitude first.
        at(13.40, 52.52);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Hands a GPS fix to the shadow LocationManager, so later location reads see these
     * coordinates.
     */
    private void at(double lon, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /**
     * The permission must be set before the activity is built, because the panel's tap path checks
     * it; the panel must start VISIBLE in both cases.
     */
    private void openHome(boolean permitted) {
        if (permitted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        else shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Keeps the last MainFragment found; if none is attached, main keeps its previous value
        // and the next line fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MainFragment) main = (MainFragment) f;
        panel = main.weather_window_view;
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    private String text(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    /**
     * The fetch finishes asynchronously, so this polls until the city text matches; checks made
     * after it see the finished data.
     */
    private void tapAndWaitFor(String city) {
        panel.performClick();
        TestSupport.waitFor(() -> city.equals(text(R.id.tv_city)));
    }

    @Test
    public void tapFillsThePanelFromTheServer() {
        openHome(true);
        // Before any data arrives the city underline has width 0; the tap sets it to the measured
        // width of the city text, truncated to int.
        assertEquals(0, panel.findViewById(R.id.v_city).getWidth());
        tapAndWaitFor("Berlin");
        assertEquals("19", text(R.id.tv_temp));
        assertEquals("62%", text(R.id.tv_humidity));
        assertEquals("21°C/12°C", text(R.id.tv_high_low_temp));
        assertEquals("Cloudy", text(R.id.tv_weather_info));
        assertEquals(R.drawable.weather_icon_2, shadowOf(panel.findViewById(R.id.img_weather).getBackground()).getCreatedFromResId());
        TextView city = panel.findViewById(R.id.tv_city);
        assertEquals((int) city.getPaint().measureText("Berlin"), panel.findViewById(R.id.v_city).getLayoutParams().width);
        // The fetched bean is cached as JSON under "WEATHER_DATA_BEAN" and must parse back with
        // the same English city name.
        assertEquals("Berlin", JSON.parseObject(SharedPreferencesTool.get(app, "WEATHER_DATA_BEAN"), WeatherDataBean.class).location.cityEn);
        assertEquals(Content.AccessToken, SharedPreferencesTool.get(app, "ACCESS_TOKEN"));
    }

    @Test
    public void cardShowsOnTheDeviceTabAfterAStartOnTheProfileTab() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Starts on the page chosen by "index_page" "1", then switches tabs; the one-second idle
        // lets the tab change and its posted work run before the card is checked.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("index_page", "1")).setup().get();
        home.findViewById(R.id.layout_conditioner).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MainFragment) main = (MainFragment) f;
        assertEquals(View.VISIBLE, main.weather_window_view.findViewById(R.id.rl_root).getVisibility());
    }

    @Test
    public void staleTokenIsReplacedAfter401() {
        // A token the app did not obtain in this run is seeded; after a successful fetch it must
        // be replaced by a new 32-character one.
        SharedPreferencesTool.put(app, "ACCESS_TOKEN", "stale");
        openHome(true);
        tapAndWaitFor("Berlin");
        String token = SharedPreferencesTool.get(app, "ACCESS_TOKEN");
        assertNotEquals("stale", token);
        assertEquals(32, token.length());
    }

    @Test
    public void cachedWeatherFirstThenFreshWithTheStoredToken() {
        openHome(true);
        tapAndWaitFor("Berlin");
        String token = Content.AccessToken;
        // The first run leaves Berlin cached and the token stored; the second run moves the fix to
        // Paris (2.35, 48.86).
        home.finish();
        at(2.35, 48.86);
        openHome(true);
        panel.performClick();
        // Right after the tap the cached Berlin is shown synchronously, and only later replaced by
        // the fresh Paris data.
        assertEquals("Berlin", text(R.id.tv_city));
        TestSupport.waitFor(() -> "Paris".equals(text(R.id.tv_city)));
        assertEquals("20", text(R.id.tv_temp));
        // The second fetch must reuse the stored token rather than replace it.
        assertEquals(token, SharedPreferencesTool.get(app, "ACCESS_TOKEN"));
    }

    @Test
    public void permissionDialogThenHiddenOnDenialOrErrorState() {
        openHome(false);
        View close = panel.findViewById(R.id.rl_close);
        // Without permission, a tap shows the close control and opens a dialog whose positive
        // button requests the permission.
        panel.performClick();
        assertEquals(View.VISIBLE, close.getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.h4_dialog_positive).performClick();
        assertEquals(HomeActivity.LOCATION_PERMISSION_REQUEST_CODE_WEATHER, shadowOf(home).getLastRequestedPermission().requestCode);
        String[] perm = {Manifest.permission.ACCESS_FINE_LOCATION};
        // A denied result hides the whole panel.
        home.onRequestPermissionsResult(104, perm, new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.waitFor(() -> panel.getVisibility() == View.GONE);

        // With the server stopped, no fetch can succeed; the loop checks the failure state with no
        // stored token and then with a stored one.
        server.stop();
        shadowOf(app).grantPermissions(perm);
        for (String token : new String[]{"", "stored"}) {
            SharedPreferencesTool.put(app, "ACCESS_TOKEN", token);
            // Shows the close control again before each result, so the INVISIBLE wait can only
            // pass once the new result has been handled.
            panel.setRlCloseVisiable();
            home.onRequestPermissionsResult(104, perm, new int[]{PackageManager.PERMISSION_GRANTED});
            TestSupport.waitFor(() -> close.getVisibility() == View.INVISIBLE);
            assertNull(panel.weatherDataBean);
            assertEquals("", text(R.id.tv_city));
        }
    }

    @Test
    public void closeAsksWithoutDataAndTapWithDataOpensTheBuiltPage() {
        openHome(true);
        // With no data yet, close asks first; confirming hides the panel.
        panel.findViewById(R.id.rl_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.h4_dialog_positive).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        tapAndWaitFor("Berlin");
        // A second tap, now with data, opens a page; the URL is built from the token, the location
        // as "13.4,52.52" (13.40 printed without its trailing zero), and the names for country,
        // province and city.
        panel.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        String url = WeatherNetworkHelper.UAT_BASE_URL + "?accessToken=" + Content.AccessToken + "&location=13.4,52.52"
                + "&country=Germany&province=Berlin&city=Berlin&lang=en";
        assertEquals(url, page.getStringExtra("weatherUrl"));
        WeatherWebActivity web = Robolectric.buildActivity(WeatherWebActivity.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Once data is present, close hides the panel without a new dialog, which the unchanged
        // latest dialog proves.
        panel.setVisibility(View.VISIBLE);
        Dialog asked = ShadowDialog.getLatestDialog();
        panel.findViewById(R.id.rl_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void setDataNumberRules() {
        WeatherWindowView view = new WeatherWindowView(app);
        WeatherDataBean bean = JSON.parseObject("{observe:{temperature:'-0.4',weatherStatusIcon:'0'},"
                + "days:[{dayHighTemperature:'31.5',nightLowTemperature:'-3.0'}]}", WeatherDataBean.class);
        view.setData(bean);
        assertEquals("0", ((TextView) view.findViewById(R.id.tv_temp)).getText().toString());
        assertEquals("31.5°C/-3°C", ((TextView) view.findViewById(R.id.tv_high_low_temp)).getText().toString());
        // Icon codes "0" and "x" leave no background, while "2" gives weather_icon_2.
        assertNull(view.findViewById(R.id.img_weather).getBackground());
        bean.observe.temperature = "23.5";
        bean.observe.weatherStatusIcon = "x";
        view.setData(bean);
        assertEquals("24", ((TextView) view.findViewById(R.id.tv_temp)).getText().toString());
        assertNull(view.findViewById(R.id.img_weather).getBackground());
        // An empty temperature and a null low leave the previous "24" and "31.5°C/-3°C" texts in
        // place instead of clearing them.
        bean.observe.temperature = "";
        bean.days.get(0).nightLowTemperature = null;
        bean.observe.weatherStatusIcon = "2";
        view.setData(bean);
        assertEquals("24 31.5°C/-3°C", ((TextView) view.findViewById(R.id.tv_temp)).getText() + " " + ((TextView) view.findViewById(R.id.tv_high_low_temp)).getText());
        assertEquals(R.drawable.weather_icon_2, shadowOf(view.findViewById(R.id.img_weather).getBackground()).getCreatedFromResId());
    }
}
