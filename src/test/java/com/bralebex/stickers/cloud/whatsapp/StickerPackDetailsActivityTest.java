/*
 * Opens StickerPackDetailsActivity with the crests pack and the show_up_button extra, then checks
 * what the screen shows and the intent it sends to WhatsApp. The first test also feeds a cancelled
 * result carrying validation_error back into the activity. The second test makes Robolectric
 * refuse intents that nothing resolves, so adding the pack fails the way it does on a device
 * without WhatsApp.
 */
package com.bralebex.stickers.cloud.whatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.bralebex.stickers.TestContent;
import com.bralebex.stickers.atleticomineiro.BuildConfig;
import com.bralebex.stickers.atleticomineiro.R;
import com.bralebex.stickers.cloud.utils.StickerPacksManager;
import com.bralebex.stickers.constants.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StickerPackDetailsActivityTest {
    private StickerPackDetailsActivity activity;

    /** Opens the details of "crests" and waits until its files are stored and shown. */
    @Before
    public void openDetails() throws Exception {
        TestContent.serve();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerPackDetailsActivity.class)
                .putExtra("sticker_pack", TestContent.crests())
                .putExtra("show_up_button", true);
        activity = Robolectric.buildActivity(StickerPackDetailsActivity.class, intent).setup().get();
        // Reading the screen before the button is enabled would race the storing of the sticker
        // files.
        TestContent.waitFor(() -> activity.findViewById(R.id.add_to_whatsapp_button).isEnabled());
    }

    @Test
    public void showsTheStoredPackAndAddsItToWhatsApp() throws Exception {
        assertEquals("Crests", ((TextView) activity.findViewById(R.id.pack_name)).getText().toString());
        assertEquals("Sample Sticker Studio", ((TextView) activity.findViewById(R.id.author)).getText().toString());
        // The up arrow is on because the intent set show_up_button.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        GridLayout grid = activity.findViewById(R.id.sticker_grid);
        // There is one image view per sticker, and crests has three.
        assertEquals(3, grid.getChildCount());
        assertNotNull(((ImageView) grid.getChildAt(2)).getDrawable());
        // The stored copy must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/crests/3.webp")),
                Files.readAllBytes(Paths.get(Constants.STICKERS_DIRECTORY_PATH_FULL + "crests", "3.webp")));

        activity.findViewById(R.id.add_to_whatsapp_button).performClick();
        // Tapping add saves the pack before anything else, so the content provider can list it
        // when WhatsApp queries.
        assertEquals("crests", StickerPacksManager.getStickerPacks(activity).get(0).identifier);
        // WhatsApp is started for a result so that its answer comes back to this activity.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.intent.getAction());
        assertEquals("crests", sent.intent.getStringExtra("sticker_pack_id"));
        assertEquals(BuildConfig.CONTENT_PROVIDER_AUTHORITY, sent.intent.getStringExtra("sticker_pack_authority"));
        assertEquals("Crests", sent.intent.getStringExtra("sticker_pack_name"));

        // A cancel that carries validation_error is shown to the user as a toast with exactly that
        // text.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("validation_error", "Tray image is too small"));
        assertEquals("Tray image is too small", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addingWithoutWhatsAppTellsTheUser() {
        // With checkActivities(true), starting an activity that nothing resolves throws, just as
        // it would with no WhatsApp installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.add_to_whatsapp_button).performClick();
        // The activity catches that failure and shows the not-installed message instead.
        assertEquals(activity.getString(R.string.add_pack_fail_whatsapp_not_installed), ShadowToast.getTextOfLatestToast());
    }
}
