/*
 * Timer task that shows the status banner with the ready text in the given colour, posting the
 * change to the UI thread. It sets only visibility, so the banner keeps whatever alpha it last
 * had.
 */
package com.telvera.hgwya2

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.util.TimerTask

class ShowReadyStartTasker(private val activity: GameActivity, private val txtColor :Int) : TimerTask() {
    override fun run() {
        activity.runOnUiThread(object : Runnable {
            override fun run() {

                val layout = activity.findViewById<LinearLayout>(R.id.ll_GameStatus)
                val tvGameStatus = activity.findViewById<TextView>(R.id.tvGameStatus)

                tvGameStatus.setText(activity.getResources().getText(R.string.ready))
                tvGameStatus.setTextColor(txtColor)
                layout.visibility = View.VISIBLE
            }
        })
    }
}
