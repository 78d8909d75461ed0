/*
 * Shows a searchable two-column grid of sticker packs merged from several network requests, and
 * opens a pack's detail screen after trying to show an interstitial ad. onCreate sets up the
 * toolbar and search box and builds the grid with an empty adapter. loadStickers then fires every
 * endpoint call at once: each response merges its packs into a shared map keyed by pack id, and a
 * shared counter shows the merged list once every call has answered or failed. Search text goes to
 * the adapter's filter, and tapping a pack logs analytics, tries an ad and then opens the detail
 * activity.
 */
package com.bralebex.stickers.cloud.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.SearchView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralebex.stickers.api.ApiInterface
import com.bralebex.stickers.api.ApiRest
import com.bralebex.stickers.atleticomineiro.databinding.ActivitySearchBinding
import com.bralebex.stickers.cloud.endpoints.StickerPackEndpointsProvider
import com.bralebex.stickers.cloud.model.StickerPackDto
import com.bralebex.stickers.cloud.whatsapp.Sticker
import com.bralebex.stickers.cloud.whatsapp.StickerPack
import com.bralebex.stickers.cloud.whatsapp.StickerPackDetailsActivity
import com.bralebex.stickers.cloud.whatsapp.StickerPackListAdapter
import com.bralebex.stickers.cloud.whatsapp.StickerPackListAdapter.OnSeeMoreClickedListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.jvm.internal.Ref
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.ConcurrentHashMap

class SearchActivity : AppCompatActivity(), SearchView.OnQueryTextListener {
    /**
     * Holds the last interstitial that loaded, or null after a failed load; within this class it
     * is only written, in the ad callbacks below.
     */
    var mInterstitialAd: InterstitialAd? = null

    /**
     * Assigned in onCreateView rather than onCreate; goToDetail and recordPackView both use it, so
     * it must be set before any pack is tapped.
     */
    private lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private lateinit var binding: ActivitySearchBinding
    private lateinit var stickerListAdapter: StickerPackListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Configurar la Toolbar
        setSupportActionBar(binding.toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)  // Habilitar el botón de retroceso
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // The activity itself receives query events and passes them on to the adapter filter.
        binding.searchView.setOnQueryTextListener(this)

        // The adapter must exist before loadStickers runs, because the completion callback writes
        // into it.
        initRecyclerView()
        loadStickers()
    }

    public override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // Runs as views are inflated through the activity, so the analytics handle is obtained
        // during setContentView, before any tap can use it.
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
        return super.onCreateView(name, context, attrs)
    }

    private fun initRecyclerView() {
        val numberOfColumns = 2
        // GridLayoutManager extends LinearLayoutManager, and its vertical orientation is read
        // later for the divider.
        val layoutManager: LinearLayoutManager = GridLayoutManager(this, numberOfColumns)

        // Starts empty and is replaced in one step when all requests finish;
        // onSeeMoreClickedListener is a property initialised at construction, so it is already set
        // here even though it is declared further down.
        stickerListAdapter = StickerPackListAdapter(
            ArrayList(),
            onSeeMoreClickedListener
        )
        binding.rvPacks.layoutManager = layoutManager
        binding.rvPacks.adapter = stickerListAdapter
        // Keeps up to 20 off-screen item views so that scrolling back does not rebind them.
        binding.rvPacks.setItemViewCacheSize(20)
        binding.rvPacks.setNestedScrollingEnabled(true)
        // With a vertical grid, this draws a divider below each row.
        binding.rvPacks.addItemDecoration(DividerItemDecoration(this, layoutManager.orientation))
    }

    private fun loadStickers() {
        // The spinner stays visible until the last request completes, and the tap listener ignores
        // taps while it is visible.
        binding.animationLoading.visibility = View.VISIBLE
        val apiService = ApiRest.getRetrofitInstance().create(
            ApiInterface::class.java
        )
        val calls = StickerPackEndpointsProvider.getEndpoints(apiService)

        // Shared by all callbacks: the map collects packs by id, and the counter tracks how many
        // calls have finished.
        val mapPacks = ConcurrentHashMap<String, StickerPack>()
        val completedRequests = Ref.IntRef()
        val numberOfRequests = calls.size

        for (call in calls) {
            call.enqueue(
                object : Callback<StickerPackDto> {
                    override fun onResponse(
                        call: Call<StickerPackDto>,
                        response: Response<StickerPackDto>
                    ) {
                        // Unsuccessful or empty responses add nothing, but they still count as
                        // completed through checkAndDisplay below.
                        if (response.isSuccessful && response.body() != null) {
                            val apiPacks = response.body()!!
                            for (apiStickerPack in apiPacks.packs) {
                                // Packs are keyed by id, so when two endpoints return the same id,
                                // the pack from whichever response arrives first is kept and later
                                // copies are skipped.
                                val (packId, packName, animated, stickerCountText) = apiStickerPack

                                // Asegurarse de que el pack solo se agrega una vez
                                if (!mapPacks.containsKey(packId)) {
                                    // Only the id, name and animated flag come from the response;
                                    // the other fields are fixed values shared by every pack.
                                    val newStickerPack = StickerPack(
                                        packId,
                                        packName,
                                        "Sticker Studio",
                                        "tray.png",
                                        "contact@sticker-studio.example",
                                        "",
                                        "",
                                        "",
                                        "1",
                                        false,
                                        animated
                                    )

                                    // Generar la lista de pegatinas con el índice
                                    val stickerCount = stickerCountText.toInt()
                                    val stickers = ArrayList<Sticker>()
                                    // Sticker files are named by position: a count text of "3"
                                    // gives 1.webp, 2.webp and 3.webp, and a count of 0 gives an
                                    // empty list because the range is empty.
                                    for (index in 1..stickerCount) {
                                        stickers.add(
                                            Sticker(
                                                "$index.webp",
                                                ArrayList(),
                                                false
                                            )
                                        ) // Pasamos el índice
                                    }
                                    newStickerPack.setStickers(stickers)

                                    // Agregar el nuevo pack al mapa
                                    mapPacks[packId] = newStickerPack
                                }
                            }
                        }
                        // Called after every response, successful or not, so each call is counted
                        // once.
                        checkAndDisplay(
                            completedRequests,
                            numberOfRequests,
                            this@SearchActivity,
                            mapPacks
                        )
                    }

                    // A failed call adds no packs but must still be counted, or the total would
                    // never be reached and the list would not be shown.
                    override fun onFailure(call: Call<StickerPackDto>, t: Throwable) {
                        checkAndDisplay(
                            completedRequests,
                            numberOfRequests,
                            this@SearchActivity,
                            mapPacks
                        )
                    }

                    // Counts one finished call and, when the count reaches the total, hides the
                    // spinner and gives the adapter a new list of all merged packs. For example,
                    // with three endpoints, the third completion triggers the display, whatever
                    // order the calls finish in. The grid order follows the map's unsorted
                    // iteration order.
                    fun checkAndDisplay(
                        completedRequests: Ref.IntRef,
                        numberOfRequests: Int,
                        activity: SearchActivity,
                        mapPacks: ConcurrentHashMap<String, StickerPack>
                    ) {
                        // Incrementar el contador de respuestas
                        completedRequests.element++

                        // Verificar si todas las solicitudes han terminado
                        if (completedRequests.element == numberOfRequests) {
                            activity.binding.animationLoading.setVisibility(View.GONE)
                            // The adapter update is posted to the UI thread.
                            activity.runOnUiThread {
                                activity.stickerListAdapter.setStickerPackList(
                                    ArrayList<StickerPack>(
                                        mapPacks.values
                                    )
                                )
                            }
                        }
                    }
                })
        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Submitting and live typing run the same filter, so the grid matches the current text
        // either way.
        stickerListAdapter.getFilter().filter(query) // Filtra la lista de paquetes de stickers
        // Returning false lets the SearchView also carry out its default handling.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        stickerListAdapter.getFilter().filter(newText) // Filtra en tiempo real los paquetes de stickers
        return false
    }

    /**
     * Declared as a property so that it exists before onCreate builds the adapter.
     */
    private val onSeeMoreClickedListener: OnSeeMoreClickedListener = OnSeeMoreClickedListener SeeMoreListener@{ stickerPack ->
        if (binding.animationLoading.visibility == View.VISIBLE) {
            return@SeeMoreListener
        }
        // The view event is logged before the ad attempt, so it is recorded even when the ad
        // fails.
        recordPackView(stickerPack)
        val adRequest = AdRequest.Builder().build()
        // Shows the spinner during the ad load, which also blocks repeat taps until goToDetail
        // hides it.
        binding.animationLoading.visibility = View.VISIBLE
        InterstitialAd.load(
            applicationContext,
            "ca-app-pub-0000000000000000/0000000000",
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                    // goToDetail is called right after show, without waiting for the ad to be
                    // closed.
                    interstitialAd.show(this@SearchActivity)
                    goToDetail(stickerPack)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    mInterstitialAd = null
                    // Without an ad, the detail screen opens directly, so a failed load does not
                    // stop navigation.
                    goToDetail(stickerPack)
                }
            }
        )
    }

    /**
     * Logs a screen view for the detail page, hides the spinner that the tap listener showed, and
     * opens the detail activity with the pack as an extra and the up button requested.
     */
    internal fun goToDetail(stickerPack: StickerPack) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_ID, stickerPack.identifier)
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, stickerPack.name)
        params.putString(
            FirebaseAnalytics.Param.SCREEN_NAME,
            "Detalle Pack"
        )
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)

        binding.animationLoading.visibility = View.GONE
        val intent = Intent(applicationContext, StickerPackDetailsActivity::class.java)
        intent.putExtra("show_up_button", true)
        intent.putExtra("sticker_pack", stickerPack)
        startActivity(intent)
    }

    /**
     * Logs a view_item event with content type pack, separate from the screen view event that
     * goToDetail logs.
     */
    private fun recordPackView(stickerPack: StickerPack) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_ID, stickerPack.identifier)
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, stickerPack.name)
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "pack")
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params)
    }

}
