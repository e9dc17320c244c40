// Stand-in for the Tapjoy ad SDK, which no registry serves: a plain local ad service with the
// members the app calls. A requested placement is ready at once, a shown video plays and ends
// at once and credits REWARD to a currency balance kept here.
package com.tapjoy

import android.app.Activity
import android.content.Context
import java.util.Hashtable

class TJActionRequest
class TJError

interface TJConnectListener {
    fun onConnectSuccess()
    fun onConnectFailure()
}

interface TJPlacementListener {
    fun onRequestSuccess(placement: TJPlacement)
    fun onRequestFailure(placement: TJPlacement, error: TJError)
    fun onContentReady(placement: TJPlacement)
    fun onContentShow(placement: TJPlacement)
    fun onContentDismiss(placement: TJPlacement)
    fun onPurchaseRequest(placement: TJPlacement, request: TJActionRequest, productId: String)
    fun onRewardRequest(placement: TJPlacement, request: TJActionRequest, itemId: String, quantity: Int)
}

interface TJPlacementVideoListener {
    fun onVideoStart(placement: TJPlacement)
    fun onVideoError(placement: TJPlacement, message: String)
    fun onVideoComplete(placement: TJPlacement)
}

interface TJGetCurrencyBalanceListener {
    fun onGetCurrencyBalanceResponse(currencyName: String, balance: Int)
    fun onGetCurrencyBalanceResponseFailure(error: String)
}

interface TJSpendCurrencyListener {
    fun onSpendCurrencyResponse(currencyName: String, balance: Int)
    fun onSpendCurrencyResponseFailure(error: String)
}

interface TJEarnedCurrencyListener {
    fun onEarnedCurrency(currencyName: String?, amount: Int)
}

class TJPlacement(val name: String, private val listener: TJPlacementListener) {
    private var videoListener: TJPlacementVideoListener? = null
    private var ready = false

    fun setVideoListener(l: TJPlacementVideoListener) { videoListener = l }

    fun requestContent() {
        // Content is ready at once and the callbacks fire synchronously, whereas the Tapjoy SDK
        // fetches content asynchronously and can call onRequestFailure.
        ready = true
        listener.onRequestSuccess(this)
        listener.onContentReady(this)
    }

    fun isContentAvailable(): Boolean = ready

    fun isContentReady(): Boolean = ready

    fun showContent() {
        if (!ready) return
        ready = false
        listener.onContentShow(this)
        videoListener?.onVideoStart(this)
        // Adds REWARD to a local balance without showing any ad, whereas the Tapjoy SDK keeps the
        // currency balance on its servers.
        Tapjoy.balance += Tapjoy.REWARD
        videoListener?.onVideoComplete(this)
        listener.onContentDismiss(this)
    }
}

object Tapjoy {
    const val CURRENCY = "coins"
    const val REWARD = 10
    var balance = 0

    fun connect(context: Context, sdkKey: String, flags: Hashtable<String, String>, listener: TJConnectListener) {
        // Always reports success at once and ignores its arguments, whereas the Tapjoy SDK
        // connects over the network and can call onConnectFailure.
        listener.onConnectSuccess()
    }

    fun setPushNotificationDisabled(disabled: Boolean) {}

    fun getPlacement(name: String, listener: TJPlacementListener): TJPlacement = TJPlacement(name, listener)

    fun setActivity(activity: Activity) {}

    fun onActivityStart(activity: Activity) {}

    fun onActivityStop(activity: Activity) {}

    fun setEarnedCurrencyListener(listener: TJEarnedCurrencyListener) {}

    fun getCurrencyBalance(listener: TJGetCurrencyBalanceListener) {
        listener.onGetCurrencyBalanceResponse(CURRENCY, balance)
    }

    fun spendCurrency(amount: Int, listener: TJSpendCurrencyListener) {
        if (amount > balance) {
            listener.onSpendCurrencyResponseFailure("not enough $CURRENCY")
        } else {
            balance -= amount
            listener.onSpendCurrencyResponse(CURRENCY, balance)
        }
    }
}
