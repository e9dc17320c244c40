/*
 * Robolectric tests of the unlock, auto-complete and photo-change videos. Each test checks saved
 * progress as soon as the tap returns, then the game state after the pause and resume that follow
 * the video.
 */
package com.telvera.hgwya2

import android.support.v7.widget.RecyclerView
import android.view.View
import com.telvera.hgwya2.Player.comm
import com.telvera.hgwya2.Player.follow
import com.telvera.hgwya2.Player.gm
import com.telvera.hgwya2.Player.idle
import com.telvera.hgwya2.Player.photo
import com.telvera.hgwya2.Player.pixel
import com.telvera.hgwya2.Player.play
import com.telvera.hgwya2.Player.playing
import com.telvera.hgwya2.Player.saveProgress
import com.telvera.hgwya2.Player.saved
import com.telvera.hgwya2.Player.shown
import com.telvera.hgwya2.Player.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The video plays on a screen of the ad service, so the game is paused and resumed around it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RewardedVideoTest {
    @Test
    fun unlockByVideoUnlocksTheChapterAndStartsItOnReturn() {
        // Chapter 2 is saved LOCKED and current, so the game opens on the lock block.
        saveProgress(2, comm.CLEARED, comm.LOCKED)
        val ctl = play()
        val game = ctl.get()
        assertTrue(shown(game, R.id.cl_lockBlock))

        tap(game, R.id.btnPlayADUnlock)
        assertEquals(comm.UNLOCKED, saved.getChapterStatus(2))
        // Resuming after the video restarts the now unlocked chapter at READY, hides the lock and
        // leaves the ad work at 0.
        ctl.pause().resume()
        idle()
        assertEquals(comm.STATUS_READY, gm.currGameStatus)
        assertFalse(shown(game, R.id.cl_lockBlock))
        assertTrue(playing(game))
        assertEquals(0, gm.getADWork())
    }

    @Test
    fun autoCompleteByVideoClearsTheChapterAndUnlocksTheNext() {
        val ctl = play()
        val game = ctl.get()
        assertTrue(playing(game))

        // The tap saves chapter 1 cleared; resuming shows the cleared state and chapter 2
        // unlocked.
        tap(game, R.id.btnPlayAD)
        assertEquals(comm.CLEARED, saved.getChapterStatus(1))
        ctl.pause().resume()
        idle()
        assertEquals(comm.STATUS_CLEAR, gm.currGameStatus)
        assertTrue(shown(game, R.id.cl_BottomAreaCleared))
        assertEquals(comm.UNLOCKED, saved.getChapterStatus(2))
    }

    @Test
    fun autoCompleteOnTheLastChapterUnlocksNothingPastIt() {
        // Chapters 1 to 9 are cleared and chapter 10 is unlocked and current; after auto-complete
        // no status_chaper11 key may be written.
        saveProgress(10, *IntArray(9) { comm.CLEARED }, comm.UNLOCKED)
        val ctl = play()
        assertTrue(playing(ctl.get()))
        tap(ctl.get(), R.id.btnPlayAD)
        ctl.pause().resume()
        idle()
        assertEquals(comm.CLEARED, saved.getChapterStatus(10))
        assertFalse(saved.sf.contains("status_chaper11"))
    }

    @Test
    fun changePhotoByVideoRestartsWithTheChosenPhotoWhichStaysChosen() {
        saveProgress(1, comm.CLEARED)
        val ctl = play()
        val game = ctl.get()
        tap(game, R.id.btnSetting)
        val setting = follow(game, SettingActivity::class.java).get()
        val list = setting.findViewById<RecyclerView>(R.id.rcv_SlideList)
        // Adapter position 2 is the third thumbnail, chapter01_3.
        list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.imageView).performClick()
        assertEquals(R.drawable.chapter01_3, setting.changeImageResId)

        // Tapping the change-photo video finishes the settings screen before the game resumes.
        tap(setting, R.id.btnPlayADChgImg)
        assertTrue(setting.isFinishing)
        ctl.pause().resume()
        idle()
        assertEquals(comm.STATUS_READY, gm.currGameStatus)
        // The game restarts at READY showing the chosen photo.
        assertEquals(photo(R.drawable.chapter01_3), pixel(game.imageView))
        assertTrue(playing(game))

        val pieces = game.pieces
        // A pause and resume with no video pending keeps the same piece list and play going.
        ctl.pause().resume()
        idle()
        assertTrue(gm.isPlaying())
        assertSame(pieces, game.pieces)

        // A new game from the lobby still shows chapter01_3, so the choice is kept.
        val again = play().get()
        assertEquals(photo(R.drawable.chapter01_3), pixel(again.imageView))
    }
}
