/*
 * Keeps one cached interstitial ad and one cached rewarded ad in shared object state, loading both
 * once MobileAds finishes initializing and loading a new one after each is used. Callers show
 * whichever ad is cached from an Activity. Each load runs only while its slot is empty and
 * getApp() is non-null, so the ads become available only after init has completed. Banner ads are
 * handled separately, by hiding or loading an AdView the caller passes in.
 */
package com.solritix.vindecodeandscan.v3.vindecodeandscan.utils

import android.app.Activity
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.solritix.vindecodeandscan.Application.getApp

object AdManager {
    private var interstitialAd: InterstitialAd? =null
    private const val INTERSTITIAL_DEBUG ="ca-app-pub-3940256099942544/1033173712"
    private const val INTERSTITIAL_PROD ="YOUR_INTERSTITIAL_AD_UNIT_ID"
    private const val REWARDED_DEBUG ="ca-app-pub-3940256099942544/5224354917"
    private const val REWARDED_PROD ="YOUR_REWARDED_AD_UNIT_ID"

    private var rewardedAd: RewardedAd? =null


    private val interstitialAdUnitId: String
        get() = INTERSTITIAL_PROD
    private val rewardedAdUnitId: String
        get() = REWARDED_PROD

    /**
     * Loading waits for the initialization callback, so no ad is requested before the SDK is
     * ready.
     */
    fun init() {
        MobileAds.initialize(getApp()) {
            loadInterstitial()
            loadRewarded()
        }
    }

    /**
     * Returns true only if an interstitial was cached at the call, letting the caller continue its
     * own flow when nothing was shown.
     */
    fun showInterstitial(activity: Activity): Boolean {
        interstitialAd?.show(activity)
        return interstitialAd != null
    }

    private fun loadInterstitial() {
        // The empty-slot check stops a second request while an ad is already held.
        if(interstitialAd == null && getApp() != null){
            InterstitialAd.load(getApp()!!, interstitialAdUnitId, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                     interstitialAd = null
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // The identity check keeps a newer ad, loaded after this one was
                            // shown, from being cleared when this one is dismissed.
                            if (interstitialAd === ad) interstitialAd = null
                            loadInterstitial()
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Clearing the slot as soon as the ad is shown lets the reload start
                            // while the ad is still on screen.
                            interstitialAd = null
                            loadInterstitial()
                        }
                    }
                }
            })
        }
    }


    fun showRewarded(
        activity: Activity,
        onRewarded: (Int) -> Unit,
        onFailed: () -> Unit,
        onDismissedWithoutReward: () -> Unit
    ) {
        val ad = rewardedAd
        if (ad == null) {
            onFailed()
            return
        }
        // The reward listener sets this flag, and the dismiss callback reads it to choose between
        // the reward and no-reward outcome.
        var earned = false
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                rewardedAd = null
                loadRewarded()
                onFailed()
            }
            override fun onAdDismissedFullScreenContent() {
                rewardedAd = null
                loadRewarded()
                // If a reward was earned, onRewarded has already run, so dismissal only reloads
                // the ad.
                if (!earned) onDismissedWithoutReward()
            }
        }
        ad.show(activity) {
            earned = true
            onRewarded(it.amount)
        }
    }
    fun loadRewarded() {
        if(rewardedAd == null && getApp() != null){
            RewardedAd.load(getApp()!!, rewardedAdUnitId, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                     rewardedAd = null
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                }
            })

        }
    }


    /**
     * With a null adView nothing happens; subscribers get the banner hidden and no request is
     * made.
     */
    fun setupBanner(adView: AdView?, hasSubscription: Boolean) {
        if (hasSubscription) adView?.visibility = View.GONE
        else {
            adView?.apply {
                visibility = View.VISIBLE
                loadAd(AdRequest.Builder().build())
             }
        }
    }
}
