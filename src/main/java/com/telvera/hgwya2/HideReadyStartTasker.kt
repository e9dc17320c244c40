/*
 * Hides the ll_GameStatus banner when the timer fires. The change is posted to the UI thread
 * because TimerTask.run executes on the Timer's own background thread.
 */
package com.telvera.hgwya2

import android.view.View
import android.widget.LinearLayout
import java.util.TimerTask

class HideReadyStartTasker(private val activity: GameActivity) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                val layout = activity.findViewById<LinearLayout>(R.id.ll_GameStatus)
                layout.visibility = View.INVISIBLE
            }
        })
    }
}
