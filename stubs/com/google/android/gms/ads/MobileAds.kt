// Stand-in for Google Mobile Ads, which Maven Central does not serve: there is no ad network here,
// so nothing is shown and initialising the SDK is only logged.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

object MobileAds {
    /**
     * This stub drops the configuration, while the real SDK applies it to every later ad request.
     */
    @JvmStatic
    fun setRequestConfiguration(requestConfiguration: RequestConfiguration) {}

    @JvmStatic
    fun initialize(context: Context) {
        Log.i("MobileAds", "initialize")
    }
}

class RequestConfiguration {
    class Builder {
        /**
         * The ids are ignored here, while the real builder records them in the configuration it
         * builds.
         */
        fun setTestDeviceIds(testDeviceIds: List<String>) = this
        fun build() = RequestConfiguration()
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

/** A banner: an empty frame that no ad fills. */
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun loadAd(adRequest: AdRequest) {}
}

open class AdError(val code: Int, val message: String) {
    override fun toString() = "$code: $message"
}

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}
