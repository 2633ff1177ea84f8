/*
 * Helpers shared by the Robolectric tests. waitFor polls a condition while draining the main
 * looper, and signIn chains a login and a device-list refresh. signIn then blocks in waitFor until
 * the second callback sets a flag. The condition is checked only after the looper has run, so
 * anything that depends on queued main-thread tasks can become true within the wait.
 */
package com.branoro.air.ui;

import android.os.Bundle;

import com.branoro.air.ui.activity.App;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.UserInfo;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: waiting for the SDK stand-in's posted callbacks, and signing in. */
public final class TestSupport {
    /**
     * Seeded account credentials: other tests type them into the sign-in form, store EMAIL as the
     * login preference and compare shown emails against it.
     */
    public static final String EMAIL = "demo@branoro.test";
    public static final String PASSWORD = "Demo1234";

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        // The five-second deadline is fixed once, before the first poll, so time spent idling the
        // looper counts toward it.
        long end = System.currentTimeMillis() + 5000;
        try {
            while (true) {
                // Idling before the check lets queued main-thread work run first, so a condition
                // that is already satisfiable returns without any sleep.
                shadowOf(getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                // Checked only after the condition, so a success on the last poll still passes;
                // AssertionError is an Error, so a timeout passes through the catch below
                // unchanged.
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Wraps checked exceptions from the condition or an interrupted sleep, so callers need
            // no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Signs in with the seeded account and loads its appliances into the cache, as LoginActivity does. */
    public static void signIn() {
        // A one-element array lets the anonymous callbacks set a flag that the lambda below reads,
        // since captured locals must be effectively final.
        final boolean[] done = new boolean[1];
        MSmartSDKHelper.getUserManager().login(EMAIL, PASSWORD, new MSmartDataCallback<UserInfo>() {
            @Override
            public void onComplete(UserInfo userInfo) {
                // The global user is set before the device-list refresh starts, so code that runs
                // during the refresh already sees the signed-in user.
                Content.userInfo = userInfo;
                App.getInstance().updateSDKDeviceList(new MSmartDataCallback<List<Bundle>>() {
                    @Override
                    public void onComplete(List<Bundle> data) {
                        done[0] = true;
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        // Fails with the SDK's message; done stays false, so without this the only
                        // report would be a timeout.
                        throw new AssertionError(errorMessage.getErrorMessage());
                    }
                });
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                // A failed login never starts the device refresh, so this error is the only signal
                // that sign-in broke.
                throw new AssertionError(errorMessage.getErrorMessage());
            }
        });
        waitFor(() -> done[0]);
    }
}
