/*
 * Background thread that animates the clear banner in steps of about 100 ms. Each pass posts one
 * frame to the UI thread, and that frame advances the activity's shared flickerCount. At count 0
 * the banner becomes visible at alpha 0. Counts 1 to 5 raise alpha to 1.0, counts 6 to 29 hold it,
 * and counts 30 to 34 lower it again. At count 35 the banner hides, the cleared bottom area, clear
 * description and chapter buttons appear, and the loop ends.
 */
package com.telvera.hgwya2

import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import java.util.concurrent.atomic.AtomicReference

class ShowClearTextThread (private val activity: GameActivity, private val txtColor :Int, private val chapter: AtomicReference<Int?>) : Thread() {
    override fun run() {
        val llGameStatus = activity.findViewById<LinearLayout>(R.id.ll_GameStatus)
        val tvGameStatus = activity.findViewById<TextView>(R.id.tvGameStatus)

        // Captured by the posted frames; only the final frame, running on the UI thread, sets it
        // false.
        var needLoop = true

        // Fade the "clear" text in, hold it, fade it out, then reveal the cleared area
        while (needLoop) {
            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    // A frame queued before the finish found needLoop still true; it does nothing.
                    if (!needLoop) return
                    tvGameStatus.setText(activity.getResources().getText(R.string.clear))
                    tvGameStatus.setTextColor(txtColor)
                    // The fade assumes flickerCount is 0 when the thread starts; from any other
                    // count the banner is never made visible at alpha 0. For example, count 3 adds
                    // 0.2 to alpha 0.4, giving 0.6.
                    if (activity.flickerCount.equals(0)) {
                        llGameStatus.visibility = View.VISIBLE
                        llGameStatus.alpha = 0.0f
                    } else if (5 >= activity.flickerCount) {
                        llGameStatus.alpha = llGameStatus.alpha + 0.2f
                    } else if (30 <= activity.flickerCount && 35 > activity.flickerCount){
                        llGameStatus.alpha = llGameStatus.alpha - 0.2f
                    } else if (35 <= activity.flickerCount){
                        val layout = activity.findViewById<ConstraintLayout>(R.id.cl_BottomAreaCleared)
                        layout.visibility = View.VISIBLE

                        llGameStatus.visibility = View.INVISIBLE

                        val layout2 = activity.findViewById<LinearLayout>(R.id.ll_ClearDesc)
                        layout2.visibility = View.VISIBLE

                        // Reset to fully opaque because ShowReadyStartTasker later shows this
                        // banner without setting alpha.
                        llGameStatus.alpha = 1.0f
                        // chapter must hold a value by the time this frame runs, or !! throws on
                        // the UI thread.
                        activity.showPrevNextButton(chapter.get()!!)
                        activity.showBottomArea(chapter.get()!!)
                        needLoop = false
                    }
                    activity.flickerCount++
                }
            })
            // An interrupt is swallowed, so the loop keeps posting frames until the final one
            // stops it.
            try {
                Thread.sleep(100)
            }catch (e: InterruptedException) {

            }
        }
    }
}
