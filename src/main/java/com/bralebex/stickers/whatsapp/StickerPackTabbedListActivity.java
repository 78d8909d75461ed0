/*
 * Main list screen with one tab per pack category. Each tab is a DummyFragment that fetches its
 * packs from the REST API through Retrofit and shows them in a two-column grid. Tapping a pack
 * loads an interstitial ad and opens the pack details once the ad is dismissed, fails to show or
 * fails to load. onCreate first stores a container of locally held packs in the static
 * StickerPacksManager field, then builds the toolbar, the tabs and the collapsing header. The
 * fragment's loading animation is also the busy flag that stops a second tap while an ad is
 * pending.
 */
package com.bralebex.stickers.whatsapp;

import static com.bralebex.stickers.constants.GeneralConstants.PUBLISHER_EMAIL;
import static com.bralebex.stickers.constants.GeneralConstants.PUBLISHER_NAME;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bralebex.stickers.api.ApiInterface;
import com.bralebex.stickers.api.ApiRest;
import com.bralebex.stickers.atleticomineiro.R;
import com.bralebex.stickers.cloud.activities.SearchActivity;
import com.bralebex.stickers.cloud.identities.StickerPacksContainer;
import com.bralebex.stickers.cloud.model.PackListDto;
import com.bralebex.stickers.cloud.model.StickerPackDto;
import com.bralebex.stickers.cloud.utils.StickerPacksManager;
import com.bralebex.stickers.cloud.whatsapp.AddStickerPackActivity;
import com.bralebex.stickers.cloud.whatsapp.Sticker;
import com.bralebex.stickers.cloud.whatsapp.StickerPack;
import com.bralebex.stickers.cloud.whatsapp.StickerPackDetailsActivity;
import com.bralebex.stickers.cloud.whatsapp.StickerPackListAdapter;
import com.bralebex.stickers.constants.PackTypeEnum;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StickerPackTabbedListActivity extends AddStickerPackActivity {
    private final static String TAG = StickerPackTabbedListActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sticker_pack_tabbed_list);

        // Replaces the shared static container with one built from getStickerPacks(this) and two
        // empty strings, before any tab exists.
        StickerPacksManager.stickerPacksContainer = new StickerPacksContainer(
                "",
                "",
                StickerPacksManager.getStickerPacks(this));

        // Order matters: initToolbar calls setSupportActionBar, and requireNonNull would throw if
        // getSupportActionBar returned null before that.
        initToolbar();
        initTabs();
        initCollapsingToolbar();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is hidden, yet onOptionsItemSelected still finishes the screen if the home
        // item is ever selected.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        ImageView ivSearchIcon = findViewById(R.id.ic_search);
        ivSearchIcon.setOnClickListener(view -> {
            startActivity(new Intent(this, SearchActivity.class));
        });
    }

    /**
     * Initiate the tabs panel
     */
    private void initTabs() {
        final ViewPager viewPager = findViewById(R.id.htab_viewpager);
        setupViewPager(viewPager);
        final TabLayout tabLayout = findViewById(R.id.htab_tabs);
        // The tab labels come from the adapter's getPageTitle, so setupViewPager must set the
        // adapter before this call.
        tabLayout.setupWithViewPager(viewPager);

    }

    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.htab_collapse_toolbar);
        // Uses black both for the collapsed toolbar and for the status bar area.
        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(this, R.color.black));
        collapsingToolbar.setStatusBarScrimColor(ContextCompat.getColor(this, R.color.black));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home closes this screen; every other item goes to AddStickerPackActivity.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupViewPager(ViewPager viewPager) {
        // With this behaviour only the visible tab is resumed; the others stay at most STARTED.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // Tab order follows the order of the addFrag calls: 0 is NEW, 1 is CLUB, 2 is PLAYERS, and
        // so on. Each of the ten PackTypeEnum values gets exactly one tab, all with the same
        // white_70 background.
        DummyFragment new_frag = new DummyFragment(ContextCompat.getColor(this, R.color.white_70), PackTypeEnum.NEW);
        adapter.addFrag(new_frag, getString(R.string.tab_new));
        DummyFragment club_frag = new DummyFragment(ContextCompat.getColor(this, R.color.white_70), PackTypeEnum.CLUB);
        adapter.addFrag(club_frag, getString(R.string.tab_club));
        DummyFragment players_frag = new DummyFragment(ContextCompat.getColor(this, R.color.white_70), PackTypeEnum.PLAYERS);
        adapter.addFrag(players_frag, getString(R.string.tab_players));
        DummyFragment animated_frag = new DummyFragment(ContextCompat.getColor(this, R.color.white_70), PackTypeEnum.ANIMATED);
        adapter.addFrag(animated_frag, getString(R.string.tab_animated));
        DummyFragment others_frag = new DummyFragment(ContextCompat.getColor(this, R.color.white_70), PackTypeEnum.OTHERS);
        adapter.addFrag(others_frag, getString(R.string.tab_others));
        DummyFragment seLaLiga_23_frag = new DummyFragment(ContextCompat.getColor(this, R.color.white_70), PackTypeEnum.LA_LIGA_22_23);
        adapter.addFrag(seLaLiga_23_frag, getString(R.string.tab_la_liga_22_23));
        DummyFragment europaLeague_23_frag =new DummyFragment(ContextCompat.getColor(this, R.color.white_70), PackTypeEnum.EUROPA_LEAGUE_22_23);
        adapter.addFrag(europaLeague_23_frag, getString(R.string.tab_europa_league_22_23));
        DummyFragment championsLeague_23_frag =new DummyFragment(ContextCompat.getColor(this, R.color.white_70), PackTypeEnum.CHAMPIONS_LEAGUE_22_23);
        adapter.addFrag(championsLeague_23_frag, getString(R.string.tab_champions_league_22_23));
        DummyFragment seLaLiga_22_frag = new DummyFragment(ContextCompat.getColor(this, R.color.white_70), PackTypeEnum.LA_LIGA_21_22);
        adapter.addFrag(seLaLiga_22_frag, getString(R.string.tab_la_liga_21_22));
        DummyFragment europaLeague_22_frag =new DummyFragment(ContextCompat.getColor(this, R.color.white_70), PackTypeEnum.EUROPA_LEAGUE_21_22);
        adapter.addFrag(europaLeague_22_frag, getString(R.string.tab_ucl_21_22));
        // Set only after all ten addFrag calls, so the adapter's count is final when the pager
        // first reads it.
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFrag grows both together, so the same
     * position indexes both of them.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager, int behavior) {
            super(manager, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            // The position must be below getCount; the pager asks only for positions in that
            // range.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * One tab page. It reads its colour and category, builds the grid and a banner ad, then
     * fetches its packs and lets the user pull to refresh.
     */
    public static class DummyFragment extends Fragment {
        private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

        /**
         * Chooses which API request loadStickers sends; null falls back to the NEW request.
         */
        private PackTypeEnum packType;

        /**
         * Created in initRecyclerView and refilled on each successful response in loadStickers.
         */
        private StickerPackListAdapter stickerListAdapter;

        private int color;

        /**
         * Shown while a fetch or ad load is running; onSeeMoreClickedListener ignores taps while
         * it is visible.
         */
        private LottieAnimationView animationView;
        /**
         * Holds the interstitial only from the moment it loads until it is dismissed or fails to
         * show.
         */
        private InterstitialAd mInterstitialAd;
        private FirebaseAnalytics mFirebaseAnalytics;
        private SwipeRefreshLayout swipeContainer;

        /**
         * Values are held in fields and in arguments, so a fragment that the system rebuilds
         * through the no-argument constructor gets them back in onCreateView.
         */
        public DummyFragment(int color, PackTypeEnum packType) {
            this.color = color;
            this.packType = packType;
            Bundle args = new Bundle();
            args.putInt("color", color);
            args.putSerializable("pack_type", packType);
            setArguments(args);
        }

        /**
         * Used when the system rebuilds the fragment. Without arguments packType stays null, which
         * loadStickers treats as NEW.
         */
        public DummyFragment() {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dummy_fragment, container,false);
            if (getArguments() != null) {
                color = getArguments().getInt("color");
                // Arguments take precedence over the fields, which restores them after the system
                // rebuilds the fragment.
                packType = (PackTypeEnum) getArguments().getSerializable("pack_type");
            }

            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

            FrameLayout frame = view.findViewById(R.id.dummyfrag_bg);
            frame.setBackgroundColor(color);
            // The tag on the frame records which category this page shows.
            frame.setTag(packType);
            // initRecyclerView and initSwipeRefresh must run before loadStickers, because the
            // response callback uses stickerListAdapter and swipeContainer.
            initRecyclerView(view);
            initAds(view);
            initSwipeRefresh(view);
            loadStickers(view);
            return view;
        }

        private void initSwipeRefresh(View view) {
            // Lookup the swipe container view
            swipeContainer = view.findViewById(R.id.swipeContainer);
            // Setup refresh listener which triggers new data loading
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull repeats the whole fetch; the response or failure callback stops the
                    // spinner with setRefreshing(false).
                    loadStickers(view);
                }
            });
            // Configure the refreshing colors
            swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }

        /**
         * Método que carga los packs de stickers de esta pestaña.
         */
        public void loadStickers(View view) {
            // Looked up here so the async callback can show or hide the empty-state text.
            TextView comingSoonTv = view.findViewById(R.id.comingSoonTv);
            animationView = view.findViewById(R.id.animation_loading);
            animationView.setVisibility(View.VISIBLE);

            // Builds a new API proxy on every load from the shared Retrofit instance.
            ApiInterface apiInterface = ApiRest.getRetrofitInstance().create(ApiInterface.class);
            Call<StickerPackDto> call;
            // Maps each category to its own endpoint; a null packType sends the NEW request.
            if (packType != null) {
                switch(packType) {
                    case NEW:
                        call = apiInterface.getPacksNew();
                        break;
                    case ANIMATED:
                        call = apiInterface.getPacksAnimated();
                        break;
                    case LA_LIGA_21_22:
                        call = apiInterface.getPacksLaLiga2122();
                        break;
                    case LA_LIGA_22_23:
                        call = apiInterface.getPacksLaLiga2223();
                        break;
                    case EUROPA_LEAGUE_21_22:
                        call = apiInterface.getPacksEuropaLeague2122();
                        break;
                    case EUROPA_LEAGUE_22_23:
                        call = apiInterface.getPacksEuropaLeague2223();
                        break;
                    case CHAMPIONS_LEAGUE_22_23:
                        call = apiInterface.getPacksChampionsLeague2223();
                        break;
                    case OTHERS:
                        call = apiInterface.getPacksOthers();
                        break;
                    case CLUB:
                        call = apiInterface.getPacksClub();
                        break;
                    case PLAYERS:
                        call = apiInterface.getPacksPlayers();
                        break;
                    default:
                        call = apiInterface.getPacksNew();
                        break;
                }
            } else {
                call = apiInterface.getPacksNew();
            }
            // Runs asynchronously. Both callbacks hide the loader and stop the refresh spinner
            // before doing anything else.
            call.enqueue(new Callback<StickerPackDto>() {
                @Override
                public void onResponse(Call<StickerPackDto> call, Response<StickerPackDto> response) {
                    StickerPackDto stickerPackDto = response.body();
                    animationView.setVisibility(View.GONE);
                    swipeContainer.setRefreshing(false);
                    // Only status 200 counts as success. Any other code, such as 404, shows a
                    // toast and leaves the current list unchanged.
                    if (response.code() == 200) {
                        if (stickerPackDto != null) {
                            List<StickerPack> stickerPackList = new ArrayList<>();
                            List<PackListDto> packListDtoList = stickerPackDto.getPacks();
                            // An empty pack list shows the empty-state text, and the adapter then
                            // receives the empty stickerPackList.
                            if (packListDtoList.isEmpty()) {
                                comingSoonTv.setVisibility(View.VISIBLE);
                            } else {
                                comingSoonTv.setVisibility(View.GONE);
                                for (PackListDto pack : packListDtoList) {
                                    // Only the identifier, name and animated flag come from the
                                    // response; every other argument is the same for every pack.
                                    StickerPack stickerPack = new StickerPack(pack.getIdentifier(),
                                            pack.getName(),
                                            PUBLISHER_NAME,
                                            "tray.png",
                                            PUBLISHER_EMAIL,
                                            "",
                                            "",
                                            "",
                                            "1",
                                            false,
                                            pack.getAnimated());
                                    // The count arrives as a string, and sticker file names are
                                    // numbered from 1. For example, "3" gives 1.webp, 2.webp and
                                    // 3.webp, while "0" gives no stickers. A non-numeric value
                                    // throws NumberFormatException.
                                    int stickersNumber = Integer.parseInt(pack.getStickers());
                                    List<Sticker> stickers = new ArrayList<>();
                                    for (int i=1; i<=stickersNumber; i++) {
                                        stickers.add(new Sticker(i+".webp", new ArrayList<>(), false));
                                    }
                                    stickerPack.setStickers(stickers);
                                    stickerPackList.add(stickerPack);
                                }
                            }
                            stickerListAdapter.setStickerPackList(stickerPackList);
                        } else {
                            // A 200 response with no body clears the grid.
                            stickerListAdapter.setStickerPackList( new ArrayList<>());
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.error_getting_data, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<StickerPackDto> call, Throwable t) {
                    animationView.setVisibility(View.GONE);
                    swipeContainer.setRefreshing(false);
                    Toast.makeText(getContext(), R.string.error_getting_data, Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Tapping a pack logs a view event, shows the loader and requests an interstitial. Taps
         * made while the loader is visible, whether during a fetch or an ad load, are ignored. The
         * details screen opens from exactly one place: when the ad is dismissed, when it fails to
         * show, or when it fails to load.
         */
        private final StickerPackListAdapter.OnSeeMoreClickedListener onSeeMoreClickedListener = stickerPack -> {
            if (animationView.getVisibility() != View.VISIBLE) {
                recordPackView(stickerPack);
                AdRequest adRequest = new AdRequest.Builder().build();
                animationView.setVisibility(View.VISIBLE);
                InterstitialAd.load(getActivity(), AD_UNIT_ID, adRequest,
                        new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.d(TAG, "onAdLoaded");
                        // The ad is shown first, and the full-screen callback is attached right
                        // after on the same ad object.
                        mInterstitialAd.show(getActivity());
                        interstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback(){
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        mInterstitialAd = null;
                                        Log.d(TAG, "The ad was dismissed.");
                                        // The details screen opens only after the user closes the
                                        // ad.
                                        goToDetail(stickerPack);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        mInterstitialAd = null;
                                        Log.d(TAG, "The ad failed to show.");
                                        goToDetail(stickerPack);
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.d(TAG, "The ad was shown.");
                                    }
                                });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, loadAdError.toString());
                        mInterstitialAd = null;
                        // Without an ad the user goes straight to the details screen.
                        goToDetail(stickerPack);
                    }
                });
            }
        };

        /**
         * Logs a VIEW_ITEM event with the pack's identifier and name and the content type "pack".
         */
        private void recordPackView(StickerPack stickerPack) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, stickerPack.identifier);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, stickerPack.name);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "pack");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        }

        /**
         * Logs a SCREEN_VIEW event and hides the loader, which lets the next tap through again. It
         * then opens the details screen, passing the pack as an extra and asking for an up button.
         */
        private void goToDetail(StickerPack stickerPack) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, stickerPack.identifier);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, stickerPack.name);
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Detalle Pack");
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");

            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            animationView.setVisibility(View.GONE);
            Intent intent = new Intent(getActivity(), StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            // Putting the pack into the intent requires StickerPack to be Parcelable or
            // Serializable.
            intent.putExtra("sticker_pack", stickerPack);
            startActivity(intent);
        }

        private void initRecyclerView(View view) {
            int numberOfColumns = 2;
            // GridLayoutManager extends LinearLayoutManager, so getOrientation below returns
            // VERTICAL and the divider is drawn between rows.
            LinearLayoutManager layoutManager = new GridLayoutManager(getActivity(), numberOfColumns, GridLayoutManager.VERTICAL, false);
            RecyclerView recyclerView = view.findViewById(R.id.dummyfrag_scrollableview);
            recyclerView.setLayoutManager(layoutManager);
            // Starts with an empty list; loadStickers fills it once the response arrives.
            stickerListAdapter = new StickerPackListAdapter(new ArrayList<>(), onSeeMoreClickedListener);
            recyclerView.setAdapter(stickerListAdapter);
            // Keeps up to 20 off-screen item views before they are recycled.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
        }

        private void initAds(View view) {
            // Gets the ad view defined in the fragment layout.
            AdView adView = view.findViewById(R.id.adView);

            // Loads a banner into the adView from the layout, once each time the view is created.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }
}
