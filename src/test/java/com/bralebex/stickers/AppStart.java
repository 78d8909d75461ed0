/*
 * Drives the app under Robolectric from the launch activity to a pack's details screen. Each
 * screen is started from the intent the previous one fired. The test pumps the main looper while
 * network answers arrive and prints what each screen shows. The server address comes from the
 * server.base.url property that ApiRest reads.
 */
package com.bralebex.stickers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralebex.stickers.atleticomineiro.R;
import com.bralebex.stickers.cloud.whatsapp.StickerPackDetailsActivity;
import com.bralebex.stickers.constants.PackTypeEnum;
import com.bralebex.stickers.whatsapp.EntryWithConsentActivity;
import com.bralebex.stickers.whatsapp.StickerPackTabbedListActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start example, not part of the plain test run: launches the app as the launcher does,
 * against the server that -Dserver.base.url names, follows the screens it opens (the tabs, then
 * the first pack) and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        EntryWithConsentActivity entry = Robolectric.buildActivity(EntryWithConsentActivity.class).setup().get();
        System.out.println("Launch screen: loader shown = " + (entry.findViewById(R.id.animation_loading).getVisibility() == View.VISIBLE));
        // Work that the launch screen posted or delayed by up to a second runs here, before its
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Robolectric records started intents instead of opening them, so each next screen is
        // built by hand from the recorded intent.
        Intent next = shadowOf(entry).getNextStartedActivity();
        StickerPackTabbedListActivity tabs = Robolectric.buildActivity(StickerPackTabbedListActivity.class, next).setup().get();
        TabLayout tabLayout = tabs.findViewById(R.id.htab_tabs);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabLayout.getTabAt(i).getText());
        }
        View pager = tabs.findViewById(R.id.htab_viewpager);
        // The page tagged PackTypeEnum.NEW may not exist yet, so the test waits for it and then
        // for its list to get rows.
        TestContent.waitFor(() -> pager.findViewWithTag(PackTypeEnum.NEW) != null);
        RecyclerView grid = pager.findViewWithTag(PackTypeEnum.NEW).findViewById(R.id.dummyfrag_scrollableview);
        TestContent.waitFor(() -> grid.getChildCount() > 0);
        // Only rows laid out as children are printed, so the count can be smaller than the number
        // of packs.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("First tab, pack " + (i + 1) + ": " + text(grid.getChildAt(i), R.id.sticker_pack_title)
                    + " (" + text(grid.getChildAt(i), R.id.sticker_pack_count) + ")");
        }

        grid.getChildAt(0).performClick();
        // Idling runs the work the click posted, so the details intent is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        // The button is enabled only by showFiles, so this waits until every file has been
        // downloaded and the grid is filled.
        TestContent.waitFor(() -> details.findViewById(R.id.add_to_whatsapp_button).isEnabled());
        System.out.println("Details: " + text(details.getWindow().getDecorView(), R.id.pack_name) + " by "
                + text(details.getWindow().getDecorView(), R.id.author) + ", "
                + ((GridLayout) details.findViewById(R.id.sticker_grid)).getChildCount() + " stickers stored and shown");
    }
}
