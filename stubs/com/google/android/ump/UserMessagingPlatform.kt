// Stand-in for Google's User Messaging Platform, which Maven Central does not serve: there is no
// consent server, so the update succeeds with consent not required, no form shows, and ads may be
// requested once the update has come.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

object UserMessagingPlatform {
    private val consentInformation = ConsentInformation()

    @JvmStatic
    fun getConsentInformation(context: Context) = consentInformation

    @JvmStatic
    fun loadAndShowConsentFormIfRequired(activity: Activity, listener: OnConsentFormDismissedListener) {
        listener.onConsentFormDismissed(null)
    }

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(formError: FormError?)
    }
}

class ConsentInformation {
    private var updated = false

    /**
     * This stub ignores params and never calls onFailure, while the real SDK can report a failed
     * update through it.
     */
    fun requestConsentInfoUpdate(activity: Activity, params: ConsentRequestParameters,
                                 onSuccess: OnConsentInfoUpdateSuccessListener,
                                 onFailure: OnConsentInfoUpdateFailureListener) {
        Handler(Looper.getMainLooper()).post {
            updated = true
            onSuccess.onConsentInfoUpdateSuccess()
        }
    }

    fun canRequestAds() = updated

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(formError: FormError)
    }
}

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters {
    class Builder {
        fun build() = ConsentRequestParameters()
    }
}

class ConsentDebugSettings {
    class Builder(context: Context) {
        fun setDebugGeography(debugGeography: Int) = this
        fun addTestDeviceHashedId(hashedId: String) = this
        fun build() = ConsentDebugSettings()
    }

    object DebugGeography {
        const val DEBUG_GEOGRAPHY_EEA = 1
    }
}
