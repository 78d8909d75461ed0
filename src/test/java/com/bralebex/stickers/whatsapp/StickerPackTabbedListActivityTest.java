/*
 * Exercises the main tabbed screen: the ten tab titles in order, the NEW tab's two-column grid of
 * packs, the coming-soon text of an empty tab, search, recreation, a failed pull-to-refresh,
 * opening a pack, and reloading packs saved earlier. Each tab's page is found in the view pager by
 * a tag equal to its PackTypeEnum. tab() waits for that page's loading animation to hide before a
 * test reads from it. All data comes from the server that TestContent.serve starts, and ANSWERS
 * overrides single files.
 */
package com.bralebex.stickers.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralebex.stickers.TestContent;
import com.bralebex.stickers.atleticomineiro.R;
import com.bralebex.stickers.cloud.activities.SearchActivity;
import com.bralebex.stickers.cloud.utils.StickerPacksManager;
import com.bralebex.stickers.cloud.whatsapp.StickerPack;
import com.bralebex.stickers.cloud.whatsapp.StickerPackDetailsActivity;
import com.bralebex.stickers.constants.PackTypeEnum;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class StickerPackTabbedListActivityTest {
    private StickerPackTabbedListActivity activity;

    @Before
    public void serve() throws Exception {
        TestContent.serve();
    }

    /** The tab of that pack type, once its fragment has loaded its two packs or its empty list. */
    private View tab(PackTypeEnum packType) throws InterruptedException {
        View pager = activity.findViewById(R.id.htab_viewpager);
        // The page can be missing at first, so the lookup is repeated until the page exists and
        // its animation is gone. Checking only visibility would throw while the page is still
        // null.
        TestContent.waitFor(() -> pager.findViewWithTag(packType) != null
                && pager.findViewWithTag(packType).findViewById(R.id.animation_loading).getVisibility() == View.GONE);
        return pager.findViewWithTag(packType);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsAreTitledInOrderAndShowTheirPacks() throws Exception {
        activity = Robolectric.buildActivity(StickerPackTabbedListActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.htab_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Any change to the order or wording of the tabs breaks this list.
        assertEquals(Arrays.asList("New", "Club", "Players", "Animated", "Others", "La Liga 22/23",
                "Europa League 22/23", "Champions League 22/23", "La Liga 21/22", "Europa League 21/22"), titles);

        RecyclerView grid = tab(PackTypeEnum.NEW).findViewById(R.id.dummyfrag_scrollableview);
        // The grid gets its two item views only after layout, so the count is polled.
        TestContent.waitFor(() -> grid.getChildCount() == 2);
        // A span count of 2 means two packs per row.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Crests", text(grid.getChildAt(0), R.id.sticker_pack_title));
        // The count label is built from the three stickers of crests.
        assertEquals("3 stickers", text(grid.getChildAt(0), R.id.sticker_pack_count));
        assertEquals("Players", text(grid.getChildAt(1), R.id.sticker_pack_title));
        assertEquals(View.GONE, tab(PackTypeEnum.NEW).findViewById(R.id.comingSoonTv).getVisibility());
        // CLUB loaded an empty list, so it shows comingSoonTv where packs would be, while NEW,
        // which has packs, keeps it hidden.
        assertEquals(View.VISIBLE, tab(PackTypeEnum.CLUB).findViewById(R.id.comingSoonTv).getVisibility());

        activity.findViewById(R.id.ic_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatedTabsKeepTheirPackTypeAndColor() throws Exception {
        ActivityController<StickerPackTabbedListActivity> controller =
                Robolectric.buildActivity(StickerPackTabbedListActivity.class).setup();
        // recreate() destroys the activity and rebuilds it from saved state, so the restored
        // fragments must still know that they are the CLUB tab and keep its look.
        controller.recreate();
        activity = controller.get();
        View tab = tab(PackTypeEnum.CLUB);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.comingSoonTv).getVisibility());
        // Reading the ColorDrawable checks the exact white_70 value, not just that some background
        // is set.
        assertEquals(activity.getColor(R.color.white_70), ((ColorDrawable) tab.getBackground()).getColor());
    }

    @Test
    public void aFailedRefreshShowsTheErrorAndKeepsTheList() throws Exception {
        activity = Robolectric.buildActivity(StickerPackTabbedListActivity.class).setup().get();
        View tab = tab(PackTypeEnum.NEW);
        RecyclerView grid = tab.findViewById(R.id.dummyfrag_scrollableview);
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipeContainer);
        // The refresh listener is not public in SwipeRefreshLayout, so it is read by reflection to
        // trigger a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        String error = activity.getString(R.string.error_getting_data);

        // This is set after the first load, so only the refresh gets the 404 and the grid already
        // holds two packs.
        TestContent.ANSWERS.put("nuevos.json", new MockResponse().setResponseCode(404));
        // Turning the spinner on as a swipe would means that isRefreshing being false afterwards
        // proves the failure path turns it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Toasts are counted because each failure must show exactly one.
        TestContent.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());

        // The second failure is a dropped connection rather than an error status, and it must show
        // the same message.
        TestContent.ANSWERS.put("nuevos.json", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestContent.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // After both failures the adapter still holds the two packs from the first load.
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void tappingAPackOpensItsDetailsOnce() throws Exception {
        activity = Robolectric.buildActivity(StickerPackTabbedListActivity.class).setup().get();
        RecyclerView grid = tab(PackTypeEnum.NEW).findViewById(R.id.dummyfrag_scrollableview);
        TestContent.waitFor(() -> grid.getChildCount() == 2);
        // Two quick taps on different packs, where only the first may start an activity.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // Runs the click work queued on the main looper before the started activities are read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("show_up_button", false));
        StickerPack stickerPack = intent.getParcelableExtra("sticker_pack");
        assertEquals("crests", stickerPack.identifier);
        // The whole pack travels in the intent, stickers included: index 2 is the third sticker,
        // 3.webp.
        assertEquals("3.webp", stickerPack.getStickers().get(2).imageFileName);
        // The second tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(Arrays.asList("view_item", "screen_view"), TestContent.analyticsEvents());
    }

    @Test
    public void packsAddedBeforeAreInTheContainerAfterARestart() throws Exception {
        // buildActivity without setup gives a context without running onCreate, so the pack is
        // saved before the screen loads anything.
        StickerPacksManager.saveStickerPack(Robolectric.buildActivity(StickerPackTabbedListActivity.class).get(), TestContent.crests());
        // Clearing the container mimics a restart, so the next launch must rebuild it from
        // storage.
        StickerPacksManager.stickerPacksContainer = null;

        activity = Robolectric.buildActivity(StickerPackTabbedListActivity.class).setup().get();
        // setup() filled the container again, and the first saved pack is crests.
        StickerPack saved = StickerPacksManager.stickerPacksContainer.stickerPacks.get(0);
        assertEquals("crests", saved.identifier);
        // The sticker list survives the round trip: index 1 is 2.webp.
        assertEquals("2.webp", saved.getStickers().get(1).imageFileName);
    }
}
