/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here: only the members
 * AdManager and HomeActivity call. Ad serving is an outside service: like the placeholder ad unit ids, every
 * load answers "no fill" on the main thread, and the banner stays empty.
 */
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

open class AdError(val code: Int, val message: String, val domain: String)

class LoadAdError internal constructor(code: Int, message: String) : AdError(code, message, "com.google.android.gms.ads")

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3

        /** Every load here ends this way, posted to the main thread as the SDK does. */
        internal fun answerNoFill(onFailed: (LoadAdError) -> Unit) {
            Handler(Looper.getMainLooper()).post { onFailed(LoadAdError(ERROR_CODE_NO_FILL, "No fill.")) }
        }
    }
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

interface RewardItem {
    val amount: Int
    val type: String
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context?, listener: OnInitializationCompleteListener) {
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete(InitializationStatus()) }
    }
}
