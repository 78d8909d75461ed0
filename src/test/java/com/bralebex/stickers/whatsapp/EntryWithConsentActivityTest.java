/*
 * Checks the launch screen. On creation it signs in anonymously, initialises ads exactly once and
 * keeps the loading animation showing. Only after one second of main-looper time does it open the
 * tabbed list as a fresh task and hide the animation.
 */
package com.bralebex.stickers.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bralebex.stickers.atleticomineiro.R;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EntryWithConsentActivityTest {

    @Test
    public void launchSignsInStartsAdsOnceAndOpensTheTabsAfterOneSecond() {
        EntryWithConsentActivity activity = Robolectric.buildActivity(EntryWithConsentActivity.class).setup().get();

        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // Counts the lines logged by MobileAds.initialize, so a second initialisation would fail
        // this check.
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animation_loading).getVisibility());
        // Nothing has started yet, because the delayed task has not run.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Advances the paused main looper by one second, which runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackTabbedListActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK together with NEW_TASK removes this screen from the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertEquals(View.GONE, activity.findViewById(R.id.animation_loading).getVisibility());
    }
}
