/*
 * Exercises AboutDHCallback as the callback of a device rename made through the SDK's device
 * manager. renameWithLoading opens AboutDHActivity with its loading dialog showing, resets toasts
 * and renames device 30003. It then waits for a toast, which marks that the callback ran, and
 * requires the dialog to be hidden by then. Each test afterwards reads the toast text and checks
 * whether the activity finished or started sign-in.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;

import com.branoro.air.ui.R;
import com.branoro.air.ui.TestSupport;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutDHCallbackTest {

    private AboutDHActivity renameWithLoading(String name) {
        AboutDHActivity activity = Robolectric.buildActivity(AboutDHActivity.class).setup().get();
        activity.showLoadDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Reset so that the wait below only sees a toast produced by this rename, not one left
        // over from an earlier step.
        ShadowToast.reset();
        MSmartSDKHelper.getUserDeviceManager().modifyDeviceName("30003", name, new AboutDHCallback(activity));
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void completedCallDismissesTheLoadingAndReportsSuccess() {
        TestSupport.signIn();
        AboutDHActivity activity = renameWithLoading("Cellar");
        assertEquals(activity.getString(R.string.succeed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void errorsShowTheirTextAndAnExpiredSessionOpensSignIn() {
        TestSupport.signIn();
        // A blank name is refused with the SDK's own message: the callback shows that text, keeps
        // the activity open and starts nothing.
        AboutDHActivity activity = renameWithLoading(" ");
        assertEquals("The name is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After logout the same valid rename fails as an expired session, which the callback
        // answers by finishing and opening LoginActivity.
        MSmartSDKHelper.getUserManager().logout(null);
        activity = renameWithLoading("Cellar");
        assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        AboutDHActivity other = Robolectric.buildActivity(AboutDHActivity.class).setup().get();
        ShadowToast.reset();
        // Calls onError directly with code 3205 and an empty message. Finishing is checked at
        // once, but the toast is waited for, and its text comes from a string resource rather than
        // from the empty message.
        new AboutDHCallback(other).onError(new MSmartErrorMessage(3205, 3205, ""));
        assertTrue(other.isFinishing());
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(other.getString(R.string.The_request_is_over_time_Please_Login), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }
}
