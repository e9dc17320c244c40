/*
 * Runs rewarded video ads through the Tapjoy SDK and hands the earned currency balance to a
 * callback the caller supplies. init must run first: it builds the shared video listener and
 * connects, and a successful connect requests three placements keyed by name. showVideo maps a
 * name to its stored placement and shows it only when it is loaded. It then keeps the callback and
 * starts loading a replacement. When a video completes, the shared listener asks for the currency
 * balance, and the balance response invokes the stored callback and then spends that same amount.
 */
package com.telvera.hgwya2

import android.app.Activity
import android.content.Context
import android.util.Log

import com.tapjoy.TJActionRequest
import com.tapjoy.TJConnectListener
import com.tapjoy.TJEarnedCurrencyListener
import com.tapjoy.TJError
import com.tapjoy.TJGetCurrencyBalanceListener
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.TJPlacementVideoListener
import com.tapjoy.TJSpendCurrencyListener
import com.tapjoy.Tapjoy

import java.util.Hashtable

class ADManager : TJGetCurrencyBalanceListener, TJPlacementListener, TJPlacementVideoListener {
    lateinit var directPlayPlacementUnlock:TJPlacement
    lateinit var directPlayPlacementChgImg:TJPlacement
    lateinit var directPlayPlacementAutoClear:TJPlacement
    /**
     * Attached to every placement in requestVideo, so it must be assigned before any placement is
     * requested.
     */
    lateinit var myListener:TJPlacementVideoListener
    var needReinit:Boolean = true
    var adPlaying:Boolean = false
    var adReady:Boolean = false
    /**
     * Assigned only when showVideo actually shows content, and called from the balance response.
     */
    lateinit var callback:(amount:Int)->Unit
    fun init(context:Context) {
        myListener = object:TJPlacementVideoListener {
            override fun onVideoComplete(placement: TJPlacement) {
                adPlaying = false
                // Passes this instance as the balance listener, so the answer arrives in
                // onGetCurrencyBalanceResponse.
                Tapjoy.getCurrencyBalance(this@ADManager)
            }
            override fun onVideoError(placement: TJPlacement, message: String) {}
            override fun onVideoStart(placement: TJPlacement) {}
        }
        // Connect comes after myListener is set because the connect success path requests
        // placements that attach it.
        connectToTapjoy(context)
    }
    fun connectToTapjoy(context:Context) {
        val connectFlags = Hashtable<String, String>()
        connectFlags["TJC_OPTION_ENABLE_LOGGING"] = "true"
        Tapjoy.connect(context, "YOUR_TAPJOY_SDK_KEY", connectFlags, object : TJConnectListener {
            override fun onConnectSuccess() {
                this@ADManager.onConnectSuccess()
            }
            override fun onConnectFailure() {
                onConnectFail()
            }
        })
    }

    fun onConnectSuccess() {
        Tapjoy.setPushNotificationDisabled(true)
        // These names must match the ones showVideo and requestVideo test for, because any other
        // name lands in the unlock slot.
        requestVideo("UNLOCK_CHAPTER")
        requestVideo("CHANGE_IMAGE")
        requestVideo("AUTO_COMPLETE")
        // earned currency is not handled here; the balance is read after each video
        Tapjoy.setEarnedCurrencyListener (object : TJEarnedCurrencyListener {
            override fun onEarnedCurrency(currencyName: String?, amount: Int) {
            }
        })
    }

    fun onConnectFail() {
        Log.e(MainActivity.TAGAD, "Tapjoy connect call failed")
    }

    /**
     * Each call builds a new placement for the name, replacing the stored one, and starts loading
     * its content. Names other than CHANGE_IMAGE and AUTO_COMPLETE use the unlock slot.
     */
    fun requestVideo(pname:String) {
        if("CHANGE_IMAGE".equals(pname) ) {
            directPlayPlacementChgImg = Tapjoy.getPlacement(pname, this)
            directPlayPlacementChgImg.setVideoListener(myListener)
            directPlayPlacementChgImg.requestContent()
        }
        else if("AUTO_COMPLETE".equals(pname) ) {
            directPlayPlacementAutoClear = Tapjoy.getPlacement(pname, this)
            directPlayPlacementAutoClear.setVideoListener(myListener)
            directPlayPlacementAutoClear.requestContent()
        }
        else {
            directPlayPlacementUnlock = Tapjoy.getPlacement(pname, this)
            directPlayPlacementUnlock.setVideoListener(myListener)
            directPlayPlacementUnlock.requestContent()
        }
    }

    fun setContext(activity:Activity) {
        // Set the activity so the Tapjoy SDK can present content
        Tapjoy.setActivity(activity)
    }
    fun showVideo(pname :String, cb:(amount:Int)->Unit) {
        // Uses the same name-to-slot mapping as requestVideo, so the shown placement is the one
        // loaded under that name.
        val directPlayPlacement: TJPlacement = if("CHANGE_IMAGE".equals(pname))
            directPlayPlacementChgImg
        else if("AUTO_COMPLETE".equals(pname))
            directPlayPlacementAutoClear
            else
            directPlayPlacementUnlock
        Log.d(MainActivity.TAGAD, "=============== SHOW VIDEO (" + pname + ")===============")
        // show content only if the video is ready
        if (directPlayPlacement.isContentAvailable() && directPlayPlacement.isContentReady()) {
            adPlaying = true
            callback = cb
            directPlayPlacement.showContent()
        } else {
            Log.d(MainActivity.TAGAD, "No direct play video to show");
        }
        // Runs whether or not content was shown, so the slot holds a newly requested placement for
        // the next call.
        requestVideo(pname)
    }
    fun isPlaying(): Boolean {
        return adPlaying
    }
    //////////////////////////////////////// TapJoy 작업 ////////////////////////////////////////////////////////
    fun callSpendCurrency(amount:Int) {
        Tapjoy.spendCurrency(amount, object : TJSpendCurrencyListener {
            override fun onSpendCurrencyResponse(currencyName: String, balance: Int) {}
            override fun onSpendCurrencyResponseFailure(error: String) {}
        })
    }

    override fun onGetCurrencyBalanceResponse(currencyName:String,balance:Int) {
        Log.d(MainActivity.TAGAD, "onGetCurrencyBalanceResponse :: currencyName = " + currencyName + ", balance = " + balance)
        callback(balance)
        // Spends the whole balance just reported. With a balance of 5, the callback gets 5 and 5
        // is spent, so the next read counts only currency earned after this one.
        callSpendCurrency(balance)
    }

    override fun onGetCurrencyBalanceResponseFailure(error: String) {
    }

    /**
     * TJPlacementListener methods
     */
    override fun onContentDismiss(placement: TJPlacement) {
        Log.i(MainActivity.TAGAD, "Tapjoy direct play content did disappear");
    }
    override fun onContentReady(placement: TJPlacement) {
    }
    override fun onContentShow(placement: TJPlacement) {
    }
    override fun onPurchaseRequest(placement: TJPlacement, request: TJActionRequest, productId: String) {
    }
    override fun onRequestFailure(placement: TJPlacement, error: TJError) {
    }
    override fun onRequestSuccess(placement: TJPlacement) {
        // Set by a successful request on any of the three placements.
        adReady = true
    }
    override fun onRewardRequest(placement: TJPlacement, request: TJActionRequest, itemId: String, quantity: Int) {
    }
    override fun onVideoComplete(placement: TJPlacement) {
    }

    override fun onVideoError(placement: TJPlacement, errorMessage: String) {
    }

    override fun onVideoStart(placement: TJPlacement) {
    }
}
