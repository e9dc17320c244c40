/*
 * Click handler that, while no ad is playing, records AD_WORK_AUTOCLEAR with the game manager and
 * then shows the AUTO_COMPLETE video, whose result goes to adAutoClearCallback.
 */
package com.telvera.hgwya2

import android.view.View

class PlayADClickListener(private val activity: GameActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!MainActivity.adManager.isPlaying()) {
            activity.gameManager.setADWork(
                MainActivity.comm.AD_WORK_AUTOCLEAR,
                0,
                0
            )
            MainActivity.adManager.showVideo("AUTO_COMPLETE", { r -> activity.adAutoClearCallback(r) })
        }
    }
}
