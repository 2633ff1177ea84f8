/*
 * Signs in through LoginActivity's form: signIn types the seeded email and the given password,
 * then taps the login button. A correct password fills Content.userInfo and the device list,
 * finishes the screen and opens HomeActivity. A wrong one only shows a toast, sets no user and
 * starts nothing.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.branoro.air.ui.R;
import com.branoro.air.ui.TestSupport;
import com.branoro.cons.Content;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity signIn(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(TestSupport.EMAIL);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void seededAccountSignsInAndHomeShowsItsTabs() {
        final LoginActivity login = signIn(TestSupport.PASSWORD);
        // Finishing is awaited because it follows the asynchronous login and device-list answers.
        TestSupport.waitFor(() -> login.isFinishing());
        assertEquals(TestSupport.EMAIL, Content.userInfo.getEmail());
        // The seeded account yields six devices in the App's list.
        assertEquals(6, App.getInstance().getDeviceList().size());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Home is built from the exact intent that login started, so any extras it carries apply.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ViewPager pager = home.findViewById(R.id.vp);
        assertNotNull(pager.getAdapter());
        assertTrue(pager.getAdapter().getCount() >= 2);
    }

    @Test
    public void wrongPasswordIsRefusedWithAMessage() {
        // Cleared first, so the null check below shows that this attempt set no user.
        Content.userInfo = null;
        final LoginActivity login = signIn("wrong-password");
        // A toast is the only sign that the failing login call has been answered.
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(login.isFinishing());
        assertNull(Content.userInfo);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
