/*
 * Launch screen that signs the user in anonymously with Firebase when nobody is signed in, gathers
 * ad consent through the User Messaging Platform, and then opens the tabbed sticker list. The
 * consent update runs asynchronously: its success callback may show a consent form, and both the
 * success and failure paths end in loadStickers, either directly or through
 * initializeMobileAdsSdk. Consent cached from an earlier session can start the Mobile Ads SDK
 * right away, in parallel with that update. The AtomicBoolean shared by these paths lets the SDK
 * start, and the loadStickers call that follows it, run only once.
 */
package com.bralebex.stickers.whatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.bralebex.stickers.atleticomineiro.R;
import com.bralebex.stickers.cloud.whatsapp.BaseActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class EntryWithConsentActivity extends BaseActivity {

    private static final String TAG = "EntryActivity";
    private ConsentInformation consentInformation;
    /**
     * Set by the first initializeMobileAdsSdk call; the consent error path also reads it so it
     * does not open the list again.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private LottieAnimationView animationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        // Applied before any ad request, so the listed device is served test ads.
        MobileAds.setRequestConfiguration(
                new  RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("33280EF02A004F363E30AD7000DAA5C3")).build());

        // Passing 0 for both animations makes this screen appear without a transition.
        overridePendingTransition(0, 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        animationView = findViewById(R.id.animation_loading);
        initializeFirebaseAuth();
        showConsentForm();
    }

    private void initializeFirebaseAuth() {
        FirebaseAuth mAuth = FirebaseAuth.getInstance(); //setting authentication
        // Signs in only when no user is cached. The completion listener does nothing and failures
        // are only logged, so the consent flow goes on either way.
        if (mAuth.getCurrentUser() == null) { //if no user is authenticated, sign in anonymously
            mAuth.signInAnonymously()
                    .addOnCompleteListener(task -> {

                    })
                    .addOnFailureListener(e -> {
                        Log.e(TAG, e.getMessage());
                    });
        }
    }

    public void loadStickers() {
        animationView.setVisibility(View.VISIBLE);
            // After a fixed 1000 ms delay the loader is hidden and the list is started. CLEAR_TASK
            // with NEW_TASK removes this screen from the task, so Back from the list does not
            // return here.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            animationView.setVisibility(View.GONE);
                            Intent intent = new Intent(EntryWithConsentActivity.this, StickerPackTabbedListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }, 1000);
    }

    private void showConsentForm() {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("D54B930C639333511015AC747F015A0B")
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () ->
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                this,
                                loadAndShowError -> {
                                    // A form error is only logged. The code below still chooses
                                    // between starting ads and opening the list.
                                    if (loadAndShowError != null) {
                                        // Consent gathering failed.
                                        Log.w(
                                                TAG,
                                                String.format(
                                                        "%s: %s",
                                                        loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
                                    }

                                    // Consent has been gathered.
                                    if (consentInformation.canRequestAds()) {
                                        // If the parallel cached-consent path already ran,
                                        // initializeMobileAdsSdk returns at once, so the list is
                                        // not started a second time this way.
                                        initializeMobileAdsSdk();
                                    } else {
                                        loadStickers();
                                    }
                                }),
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w(
                            TAG,
                            String.format(
                                    "%s: %s",
                                    requestConsentError.getErrorCode(), requestConsentError.getMessage()));
                    // Cached consent may already have opened the list through initializeMobileAdsSdk.
                    if (!isMobileAdsInitializeCalled.get()) {
                        loadStickers();
                    }
                });

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value. The first caller sees false and goes on; every
        // later caller sees true and returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Starts the SDK and opens the list right away, without waiting for the SDK to finish
        // starting.
        MobileAds.initialize(this);
        loadStickers();
    }
}
