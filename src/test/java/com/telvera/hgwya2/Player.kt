package com.telvera.hgwya2

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Drives the app as a player does: saved progress, the lobby, taps, drags and the game's timers. */
object Player {
    val comm get() = MainActivity.comm
    val gm get() = MainActivity.gmManager
    val saved get() = SFManager(RuntimeEnvironment.getApplication())

    /** A pixel of a photo resource, and of the bitmap an ImageView shows, to tell the placeholder photos apart. */
    fun photo(id: Int) = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().resources, id).getPixel(5, 5)

    fun pixel(iv: ImageView) = (iv.drawable as BitmapDrawable).bitmap.getPixel(5, 5)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs what the game's timer threads post to the main looper until [done], or false after [ms]. */
    fun waitUntil(ms: Long = 8000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (true) {
            idle()
            if (done()) return true
            if (System.currentTimeMillis() > end) return false
            Thread.sleep(10)
        }
    }

    /** Progress as an earlier run saved it: the statuses of chapters 1, 2, ..., then the current chapter. */
    fun saveProgress(current: Int, vararg statuses: Int) {
        statuses.forEachIndexed { i, st -> saved.setChapterStatus(i + 1, st) }
        saved.CURRENT_CHAPTER = current
    }

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun tap(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        idle()
    }

    /** Starts the activity that [from] asked for, as the system would. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** The lobby's Play button. */
    fun play(): ActivityController<GameActivity> {
        val main = launch()
        tap(main, R.id.playButton)
        return follow(main, GameActivity::class.java)
    }

    fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    fun playing(game: GameActivity) = waitUntil { gm.isPlaying() && shown(game, R.id.cl_BottomArea) }

    fun touch(v: View, action: Int, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        idle()
    }

    fun margins(p: View) = (p.layoutParams as RelativeLayout.LayoutParams).let { Pair(it.leftMargin, it.topMargin) }

    /** Presses a jigsaw piece, drags it so its margins become (left, top) and lets it go. */
    fun drag(p: PuzzlePiece, left: Int, top: Int) {
        val (x0, y0) = margins(p)
        val x = x0 + 5f
        val y = y0 + 5f
        touch(p, MotionEvent.ACTION_DOWN, x, y)
        val lifted = margins(p).second
        touch(p, MotionEvent.ACTION_MOVE, x + left - x0, y + top - lifted)
        touch(p, MotionEvent.ACTION_UP, x + left - x0, y + top - lifted)
    }
}
