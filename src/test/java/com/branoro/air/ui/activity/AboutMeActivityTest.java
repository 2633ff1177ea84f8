/*
 * Covers the profile screen of a signed-in user: showing and saving the nickname, the password
 * row, photos from the album and the camera, and logout. setUp signs in and stores the login email
 * and a login_type preference before each test. With login_type 0 the password row is GONE, while
 * the default 99 lets it be tapped. Results of SDK calls are awaited through TestSupport.waitFor,
 * usually on the toast count or on Content.userInfo.
 */
package com.branoro.air.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.TestSupport;
import com.branoro.air.ui.tools.SharedPreferencesTool;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.signIn();
        SharedPreferencesTool.saveStringBySharedPreferences(app, "userLogin", TestSupport.EMAIL);
        SharedPreferencesTool.saveStringBySharedPreferences(app, "login_type", "99");
    }

    private static AboutMeActivity open() {
        return Robolectric.buildActivity(AboutMeActivity.class).setup().get();
    }

    /**
     * Sets the nickname field and taps the top-right save text; callers check or await the outcome
     * themselves.
     */
    private static void save(AboutMeActivity me, String name) {
        ((EditText) me.findViewById(R.id.et_nicheng)).setText(name);
        me.findViewById(R.id.layout_top_right_text).performClick();
    }

    @Test
    public void profileSaveRenamesAndBackReopensHomeOnPage2() {
        AboutMeActivity me = open();
        assertEquals(TestSupport.EMAIL, ((TextView) me.findViewById(R.id.tv_emaillogin)).getText().toString());
        // The seeded account's nickname is shown in the editable field, and its email in the
        // read-only label above.
        assertEquals("Demo", ((EditText) me.findViewById(R.id.et_nicheng)).getText().toString());
        me.findViewById(R.id.layout_pwd).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        save(me, "Alice");
        // Waits on the global user object, which the save updates once the SDK answers; the SDK's
        // own user record is checked as well afterwards.
        TestSupport.waitFor(() -> "Alice".equals(Content.userInfo.getNickName()));
        assertEquals(me.getString(R.string.UpdateSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals("Alice", MSmartSDKHelper.getUserManager().getUserInfo().getNickName());
        // A Back key event rather than finish(), so the screen's key handling runs: it returns to
        // HomeActivity with index_page "2" and finishes itself.
        me.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(me).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("index_page"));
        assertTrue(me.isFinishing());
    }

    @Test
    public void photoFromAlbumAndCameraIsUploadedStoredAndShown() throws Exception {
        AboutMeActivity me = open();
        // Album result URI, registered with the shadow content resolver so that the screen can
        // read three known bytes from it.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Camera output file that the test writes itself; it is filled only after the capture
        // intent has been sent.
        File taken = new File(app.getExternalFilesDir(null), "midea/takePhoto.jpg");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        String[] actions = {MediaStore.ACTION_IMAGE_CAPTURE, Intent.ACTION_PICK};
        byte[][] photos = {{4, 5, 6, 7}, {1, 2, 3}};
        // Sheet item 1 is the album (ACTION_PICK, request code 0) and item 0 the camera
        // (ACTION_IMAGE_CAPTURE, request code 1). Running the album first means the camera pass
        // must replace a photo that is already stored.
        for (int item = 1; item >= 0; item--) {
            me.findViewById(R.id.userIcon).performClick();
            ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.h4_sheet_items)).getChildAt(item).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(me).getNextStartedActivityForResult();
            assertEquals(actions[item], asked.intent.getAction());
            assertEquals(item == 0 ? 1 : 0, asked.requestCode);
            // Written before the result is delivered, because the camera result carries no data
            // Intent and the screen reads the file instead.
            if (item == 0) Files.write(taken.toPath(), photos[0]);
            // Counted before the result, so the wait below detects a new toast even if its text
            // repeats the previous one.
            int toasts = ShadowToast.shownToastCount();
            shadowOf(me).receiveResult(asked.intent, Activity.RESULT_OK, item == 0 ? null : new Intent().setData(picked));
            TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            // The photo URL is stored under the email plus "_photo" and must equal the user's
            // profile picture URL.
            String url = SharedPreferencesTool.getStringBySharedPreferences(app, TestSupport.EMAIL + "_photo", "0");
            assertEquals(url, Content.userInfo.getProfilePicUrl());
            // The URL's path must name a local copy holding exactly the chosen bytes: {1,2,3} from
            // the album, {4,5,6,7} from the camera.
            assertArrayEquals(photos[item], Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()));
        }
        ImageView photo = me.findViewById(R.id.userIcon);
        // The icon's drawable is awaited because it is not set by the time the last toast appears.
        TestSupport.waitFor(() -> photo.getDrawable() != null);
    }

    @Test
    public void logOutOpensSignIn() {
        AboutMeActivity me = open();
        me.findViewById(R.id.log_out).performClick();
        Intent login = shadowOf(me).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so sign-in replaces the whole back stack.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The global user is already null at this point, whereas the App's login state is only
        // awaited.
        assertNull(Content.userInfo);
        TestSupport.waitFor(() -> !App.getInstance().isLogin());
        assertTrue(me.isFinishing());
    }

    @Test
    public void nicknameChecksRefuseWithoutARequest() {
        // An email-like nickname is shown only up to the "@", and login_type 0 hides the password
        // row.
        Content.userInfo.setNickName("ann@mail.test");
        SharedPreferencesTool.saveStringBySharedPreferences(app, "login_type", "0");
        AboutMeActivity me = open();
        assertEquals("ann", ((EditText) me.findViewById(R.id.et_nicheng)).getText().toString());
        assertEquals(View.GONE, me.findViewById(R.id.layout_pwd).getVisibility());
        char[] long36 = new char[36];
        Arrays.fill(long36, 'a');
        // Empty, spaces-only and 36-character names map by index to the refusal strings in
        // refusals.
        String[] names = {"", "   ", new String(long36)};
        int[] refusals = {R.string.Pleaseinputfullname, R.string.no_space_name, R.string.Usernamecantexceed20characters};
        for (int i = 0; i < names.length; i++) {
            save(me, names[i]);
            // Counted after the refusal toast; flushing the SDK must add no toast, which shows
            // that no save request was sent.
            int toasts = ShadowToast.shownToastCount();
            assertEquals(me.getString(refusals[i]), ShadowToast.getTextOfLatestToast());
            HomeActivityTest.flushSdk();
            assertEquals(toasts, ShadowToast.shownToastCount());
        }
        // This name is refused too, but with a toast that is awaited rather than checked at once,
        // and the stored nickname stays unchanged.
        save(me, "<ann>");
        TestSupport.waitFor(() -> me.getString(R.string.user_name_is_illegal).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ann@mail.test", Content.userInfo.getNickName());
    }
}
