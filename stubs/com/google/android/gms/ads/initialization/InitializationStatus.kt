/*
 * Stand-in for the Mobile Ads SDK's initialization types (play-services-ads, not served): see MobileAds.kt.
 */
package com.google.android.gms.ads.initialization

class InitializationStatus internal constructor()

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
