/*
 * Timer task that posts two steps to the UI thread in order. The first calls transitImageToPlay
 * with the shared transition Timer and true, and the second shows ll_PhotoDesc. The Timer
 * reference must be non-null when the first step runs, or !! throws there.
 */
package com.telvera.hgwya2

import android.view.View
import android.widget.LinearLayout
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

class TransitToGameModeStartTasker(private val activity: GameActivity, private val transitionTimer: AtomicReference<Timer?>) : TimerTask() {
    override fun run() {
        activity.runOnUiThread { activity.transitImageToPlay(transitionTimer.get()!!, true) }
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                val layout = activity.findViewById<LinearLayout>(R.id.ll_PhotoDesc)
                layout.visibility = View.VISIBLE
            }
        })
    }
}
