/*
 * Drives SearchActivity against the server started by TestContent.serve. The activity loads the
 * pack lists, shows each pack once in the rvPacks grid, narrows the grid to the text typed in the
 * search view, and opens a tapped pack's details. Every test starts after openSearch has waited
 * for the loading animation to hide, so the load has finished. shownNames then waits until the
 * grid has a child for every adapter item before it reads the titles.
 */
package com.bralebex.stickers.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralebex.stickers.TestContent;
import com.bralebex.stickers.atleticomineiro.R;
import com.bralebex.stickers.cloud.whatsapp.StickerPack;
import com.bralebex.stickers.cloud.whatsapp.StickerPackDetailsActivity;
import com.bralebex.stickers.whatsapp.StickerPackTabbedListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private SearchActivity activity;
    private RecyclerView grid;

    /** Opens the search screen, with one of its ten lists answering 404, and waits for its grid. */
    @Before
    public void openSearch() throws Exception {
        TestContent.serve();
        // This is put in place before the activity is built, so the first load already gets the
        // 404. The first test then shows that the other lists still fill the grid.
        TestContent.ANSWERS.put("ucl2223.json", new MockResponse().setResponseCode(404));
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        grid = activity.findViewById(R.id.rvPacks);
        TestContent.waitFor(() -> activity.findViewById(R.id.animationLoading).getVisibility() == View.GONE);
    }

    private List<String> shownNames() throws InterruptedException {
        // Item views are added only when layout runs, so the child count can trail the adapter
        // count for a while.
        TestContent.waitFor(() -> grid.getChildCount() == grid.getAdapter().getItemCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.sticker_pack_title)).getText().toString());
        }
        // A null comparator sorts by natural String order, so the result does not depend on which
        // list answered first.
        names.sort(null);
        return names;
    }

    @Test
    public void everyPackShowsOnceThoughListsOverlapAndOneFails() throws Exception {
        assertEquals(Arrays.asList("Crests", "Goal Celebrations", "Players"), shownNames());
    }

    @Test
    public void typingFiltersByNameIgnoringCaseAndClearingShowsAll() throws Exception {
        SearchView searchView = activity.findViewById(R.id.searchView);
        // With "AYER", only "Players" contains the text once case is ignored, so "Crests" and
        // "Goal Celebrations" drop out. Passing false types the query without submitting it.
        searchView.setQuery("AYER", false);
        TestContent.waitFor(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Players"), shownNames());

        // An empty query must bring back all three packs.
        searchView.setQuery("", false);
        TestContent.waitFor(() -> grid.getAdapter().getItemCount() == 3);
    }

    @Test
    public void tappingAPackOpensItsDetailsAndUpReturnsToTheTabs() throws Exception {
        shownNames();
        String name = ((TextView) grid.getChildAt(0).findViewById(R.id.sticker_pack_title)).getText().toString();
        grid.getChildAt(0).performClick();
        // Runs the work that the click posted on the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("show_up_button", false));
        assertEquals(name, ((StickerPack) intent.getParcelableExtra("sticker_pack")).name);
        // Opening a pack records view_item and then screen_view, in that order.
        assertEquals(Arrays.asList("view_item", "screen_view"), TestContent.analyticsEvents());

        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(StickerPackTabbedListActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
