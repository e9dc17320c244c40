/*
 * Click handler that, while no ad is playing, records AD_WORK_UNLOCK with the game manager and
 * then shows the GradeOpen video, whose result goes to adUnlockCallback.
 */
package com.telvera.hgwya2

import android.view.View

class PlayADUnlockClickListener(private val activity: GameActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!MainActivity.adManager.isPlaying()) {
            activity.gameManager.setADWork(
                MainActivity.comm.AD_WORK_UNLOCK,
                0,
                0
            )
            MainActivity.adManager.showVideo("GradeOpen", { r -> activity.adUnlockCallback(r) })
        }
    }
}
