/*
 * Robolectric tests of the lobby, covering what a first launch saves and prepares and which
 * chapter the Play button opens. Each test starts from the saved preferences it sets, or from
 * none.
 */
package com.telvera.hgwya2

import android.widget.TextView
import com.telvera.hgwya2.Player.comm
import com.telvera.hgwya2.Player.follow
import com.telvera.hgwya2.Player.launch
import com.telvera.hgwya2.Player.saveProgress
import com.telvera.hgwya2.Player.saved
import com.telvera.hgwya2.Player.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LobbyTest {
    @Test
    fun firstLaunchSavesChapterOneUnlockedConnectsAdsAndOpensGameAndGallery() {
        val main = launch()

        // With nothing saved, launch stores chapter 1 as current and unlocked and leaves chapter 2
        // locked.
        assertEquals(1, saved.CURRENT_CHAPTER)
        assertEquals(comm.UNLOCKED, saved.getChapterStatus(1))
        assertEquals(comm.LOCKED, saved.getChapterStatus(2))
        val ads = MainActivity.adManager
        // All three ad placements must report content ready once the lobby is set up.
        assertTrue(ads.directPlayPlacementUnlock.isContentReady() && ads.directPlayPlacementAutoClear.isContentReady()
                && ads.directPlayPlacementChgImg.isContentReady())

        tap(main, R.id.playButton)
        // The Play intent carries the saved current chapter, which is 1 on a first launch.
        assertEquals(1, shadowOf(main).nextStartedActivity.getIntExtra("chapter", 0))
        tap(main, R.id.gallaryButton)
        assertEquals(GallaryActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun playOpensTheSavedCurrentChapter() {
        // Chapters 1 and 2 are cleared, and chapter 3 is unlocked and current.
        saveProgress(3, comm.CLEARED, comm.CLEARED, comm.UNLOCKED)
        val main = launch()
        tap(main, R.id.playButton)
        val game = follow(main, GameActivity::class.java).get()

        assertEquals("CHAPTER 3", game.findViewById<TextView>(R.id.tv_GameChapter).text.toString())
        // Chapter 3 is a jigsaw of 16 pieces, so the info line and the piece list agree on that
        // count.
        assertEquals("Jigsaw Puzzle  16 pieces", game.findViewById<TextView>(R.id.tv_GameInfo).text.toString())
        assertTrue(Player.playing(game))
        assertEquals(16, game.pieces.size)
    }
}
