/*
 * Drives the About screen. It checks the version label against the package's versionName, then
 * taps each entry and reads the intent that entry started from the shadow's queue. The terms entry
 * is followed into GdprActivity with that same intent to confirm that a user who has already
 * accepted gets no agree button. The top-left Back finally closes About.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.gdpr.GdprActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsTheVersionAndOpensItsPages() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected value is read from the package manager at run time, so the test does not
        // fix a version number.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.layout_faq).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap is checked right after
        // it and the next call sees only the next start.
        assertEquals(FAQWebActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.layout_introduction).performClick();
        assertEquals(IntroductionActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.bot_txt_parent).performClick();
        // The contact row must start an ACTION_SENDTO whose data is a mailto: URI built from the
        // contact_us_email string resource.
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + about.getString(R.string.contact_us_email), mail.getDataString());
        about.findViewById(R.id.terms_and_privacy).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(GdprActivity.class.getName(), terms.getComponent().getClassName());
        // Both extras must be true; with false as the default, a missing extra also fails.
        assertTrue(terms.getBooleanExtra("has_login", false) && terms.getBooleanExtra("has_accept", false));
        // Launching GdprActivity with the exact intent About sent shows the effect of those
        // extras: with has_accept true the agree button is GONE.
        GdprActivity gdpr = Robolectric.buildActivity(GdprActivity.class, terms).setup().get();
        assertEquals(View.GONE, gdpr.findViewById(R.id.btn_agree).getVisibility());
        assertEquals("Back", ((TextView) about.findViewById(R.id.layout_top_left)).getText().toString());
        about.findViewById(R.id.layout_top_left).performClick();
        assertTrue(about.isFinishing());
    }
}
