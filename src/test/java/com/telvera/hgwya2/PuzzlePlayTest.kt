/*
 * Robolectric tests of playing a chapter: the chapter 1 jigsaw, the chapter 2 slide board,
 * show-original, retry and the chapter buttons. Tests drive GameActivity with Player's touch and
 * drag helpers. They wait in real time for the game's timer threads, whose posted UI work runs
 * only when waitUntil idles the main looper. Progress is read from the shared game manager's
 * status and the saved chapter statuses.
 */
package com.telvera.hgwya2

import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.telvera.hgwya2.Player.comm
import com.telvera.hgwya2.Player.drag
import com.telvera.hgwya2.Player.gm
import com.telvera.hgwya2.Player.margins
import com.telvera.hgwya2.Player.play
import com.telvera.hgwya2.Player.playing
import com.telvera.hgwya2.Player.saveProgress
import com.telvera.hgwya2.Player.saved
import com.telvera.hgwya2.Player.shown
import com.telvera.hgwya2.Player.tap
import com.telvera.hgwya2.Player.touch
import com.telvera.hgwya2.Player.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PuzzlePlayTest {
    private fun chapterShown(game: GameActivity) = game.findViewById<TextView>(R.id.tv_GameChapter).text.toString()

    private fun statusText(game: GameActivity) = game.findViewById<TextView>(R.id.tvGameStatus).text.toString()

    /** The clear that follows the last piece: saved CLEARED, the cleared areas shown, Next enabled. */
    private fun assertCleared(game: GameActivity, chapter: Int) {
        assertEquals(comm.STATUS_CLEAR, gm.currGameStatus)
        assertTrue(waitUntil { shown(game, R.id.ll_GameStatus) && statusText(game) == "CLEAR!" })
        assertTrue(waitUntil { shown(game, R.id.cl_BottomAreaCleared) && shown(game, R.id.ll_ClearDesc) })
        assertFalse(shown(game, R.id.ll_GameStatus))
        assertEquals(comm.CLEARED, saved.getChapterStatus(chapter))
        assertTrue(game.btnNextChapter.isClickable)
    }

    /** Taps that solve a slide board, found by breadth-first search; board[cell] = home cell of the piece there. */
    private fun solve(start: List<Int>, cols: Int): List<Int> {
        val empty = start.size - 1
        val from = HashMap<List<Int>, Pair<List<Int>, Int>?>()
        from[start] = null
        val queue = ArrayDeque(listOf(start))
        // Runs until the solved board 0..8 is reached; an unsolvable start would empty the queue
        // and make removeFirst throw.
        while (start.indices.toList() !in from) {
            val b = queue.removeFirst()
            val e = b.indexOf(empty)
            // Neighbours of the empty cell. The column checks stop wrapping across rows: for e =
            // 3, e - 1 would be the previous row's last cell, so -1 is used instead. Out-of-range
            // cells are dropped just below.
            for (n in listOf(e - cols, e + cols, if (e % cols > 0) e - 1 else -1, if (e % cols < cols - 1) e + 1 else -1)) {
                if (n !in b.indices) continue
                // Tapping cell n moves its piece into the empty cell e, and n becomes the new
                // empty cell.
                val next = b.toMutableList().also { it[e] = b[n]; it[n] = empty }
                if (next !in from) { from[next] = Pair(b, n); queue.add(next) }
            }
        }
        val taps = ArrayList<Int>()
        var b = start.indices.toList()
        // Walks back from the solved board to the start, whose entry is null, prepending each cell
        // so taps come out in play order.
        while (true) { val (prev, cell) = from[b] ?: break; taps.add(0, cell); b = prev }
        return taps
    }

    /**
     * Index is the current cell and value is the home cell; for example, the piece with home (2,
     * 2) sitting at (0, 1) puts 8 at index 1.
     */
    private fun board(game: GameActivity) =
        MutableList(9) { 0 }.also { b -> game.pieces.forEach { b[it.cur_row * 3 + it.cur_col] = it.row * 3 + it.col } }

    @Test
    fun jigsawPiecesFadeInAtTheBottomSnapHomeAndClearTheChapter() {
        val game = play().get()
        assertEquals(comm.STATUS_READY, gm.currGameStatus)
        assertTrue(waitUntil { shown(game, R.id.ll_GameStatus) && statusText(game) == "Ready?" })
        assertTrue(waitUntil { !shown(game, R.id.ll_GameStatus) })
        assertTrue(playing(game))

        assertEquals(9, game.pieces.size)
        for (p in game.pieces) {
            // Every jigsaw piece starts resting on the bottom edge of the game layout, fully
            // opaque.
            assertEquals(game.gameLayout.height, margins(p).second + p.h)
            assertTrue(p.alpha >= 1f)
        }
        // While pieces are in play the photo is hidden.
        assertTrue(game.imageView.alpha <= 0.01f)
        for (p in game.pieces.toList()) drag(p, p.orig_x, p.orig_y)

        assertTrue(game.pieces.all { it.matchPos && margins(it) == Pair(it.orig_x, it.orig_y) })
        assertCleared(game, 1)
    }

    @Test
    fun aDroppedPieceSnapsOnlyWithinToleranceAndOnePieceOutKeepsThePuzzleOpen() {
        val game = play().get()
        assertTrue(playing(game))
        val last = game.pieces.first()
        // A drop 10 px off on each axis snaps the piece to its original margins.
        for (p in game.pieces.drop(1)) drag(p, p.orig_x + 10, p.orig_y - 10)
        assertTrue(game.pieces.drop(1).all { it.matchPos && margins(it) == Pair(it.orig_x, it.orig_y) })

        // A drop 30 px off is left where it fell, and with that one piece out the game goes on and
        // chapter 1 stays unlocked.
        drag(last, last.orig_x + 30, last.orig_y)
        assertFalse(last.matchPos)
        assertEquals(Pair(last.orig_x + 30, last.orig_y), margins(last))
        assertFalse(game.isGameOver(1))
        assertTrue(gm.isPlaying())
        assertEquals(comm.UNLOCKED, saved.getChapterStatus(1))

        drag(last, last.orig_x, last.orig_y + 10)
        assertCleared(game, 1)
    }

    @Test
    fun slideBoardIsShuffledMovesOnlyBesideTheEmptyCellAndClearsWhenSolved() {
        saveProgress(2, comm.CLEARED, comm.UNLOCKED)
        val game = play().get()
        assertEquals("CHAPTER 2", chapterShown(game))
        assertTrue(playing(game))
        val start = board(game)
        // The starting board is shuffled, not already solved.
        assertNotEquals((0..8).toList(), start)

        val emptyCell = start.indexOf(8)
        // A piece more than one step from the empty cell, counting rows plus columns, cannot move,
        // so its tap leaves the board unchanged.
        val far = game.pieces.first { Math.abs(it.cur_col - emptyCell % 3) + Math.abs(it.cur_row - emptyCell / 3) > 1 }
        touch(far, MotionEvent.ACTION_DOWN, 1f, 1f)
        assertEquals(start, board(game))

        for (cell in solve(start, 3)) {
            val p = game.pieces.first { it.cur_row * 3 + it.cur_col == cell }
            touch(p, MotionEvent.ACTION_DOWN, 1f, 1f)
            // Each tap that moves a piece must leave its margins at its cur_x and cur_y.
            assertEquals(Pair(p.cur_x, p.cur_y), margins(p))
        }
        assertEquals((0..8).toList(), board(game))
        assertCleared(game, 2)
    }

    /** The fade's frames change the views only when the main thread runs them, never from the timer's thread. */
    private fun fadeStepsOnlyOnTheMainThread(game: GameActivity) {
        // The alphas of imageView, imageViewPath and every piece, read together so any change
        // shows up.
        val alphas = { listOf(game.imageView.alpha, game.imageViewPath.alpha) + game.pieces.map { it.alpha } }
        val before = alphas()
        // The main looper is not idled during the sleep, so any change in alpha would have come
        // from another thread.
        Thread.sleep(200)
        assertEquals(before, alphas())
    }

    @Test
    fun showOriginalFadesThePhotoInAndASecondTapReturnsToTheGame() {
        val game = play().get()
        assertTrue(playing(game))
        tap(game, R.id.btnShowOriginal)
        assertEquals(comm.STATUS_SHOW_ORIGINAL, gm.currGameStatus)
        fadeStepsOnlyOnTheMainThread(game)
        assertTrue(waitUntil { game.imageView.alpha >= 1f })
        assertTrue(game.pieces.all { it.alpha <= 0.01f })

        val p = game.pieces[0]
        val before = margins(p)
        // During show-original a drag to the home spot neither moves the piece nor matches it.
        drag(p, p.orig_x, p.orig_y)
        assertEquals(before, margins(p))
        assertFalse(p.matchPos)

        // A second tap fades back and returns to play with the photo hidden and pieces opaque.
        tap(game, R.id.btnShowOriginal)
        fadeStepsOnlyOnTheMainThread(game)
        assertTrue(playing(game))
        assertTrue(game.imageView.alpha <= 0.01f && game.pieces.all { it.alpha >= 1f })
    }

    @Test
    fun retryRestartsTheChapterWithNewPiecesAndReadyAgain() {
        val game = play().get()
        assertTrue(playing(game))
        val old = game.pieces.toList()
        drag(old[0], old[0].orig_x, old[0].orig_y)

        tap(game, R.id.btnRetry)
        assertEquals(comm.STATUS_READY, gm.currGameStatus)
        // Retry replaces every piece with new, unmatched ones and detaches the old ones from their
        // parent.
        assertTrue(game.pieces.none { it in old } && old.none { it.parent != null })
        assertTrue(game.pieces.none { it.matchPos })
        assertTrue(waitUntil { shown(game, R.id.ll_GameStatus) && statusText(game) == "Ready?" })
        assertTrue(playing(game))
    }

    @Test
    fun chapterButtonsGoBackClearedForwardWhenClearedAndStopAtALockedChapter() {
        // Chapters 1 and 2 are cleared, so chapter 2 opens already cleared with both chapter
        // buttons active.
        saveProgress(2, comm.CLEARED, comm.CLEARED)
        val game = play().get()
        assertEquals(comm.STATUS_CLEAR, gm.currGameStatus)
        assertTrue(game.btnNextChapter.isClickable && game.btnPrevChapter.isClickable)

        tap(game, R.id.btnPrevChapter)
        assertEquals("CHAPTER 1", chapterShown(game))
        assertEquals(comm.STATUS_CLEAR, gm.currGameStatus)
        assertTrue(shown(game, R.id.cl_BottomAreaCleared))
        // Chapter 1 has no earlier chapter, so the bottom Prev button is hidden.
        assertFalse(shown(game, R.id.btnPrevChapterBottom2))

        tap(game, R.id.btnNextChapterBottom)
        assertEquals("CHAPTER 2", chapterShown(game))
        tap(game, R.id.btnPrevChapterBottom2)
        assertEquals("CHAPTER 1", chapterShown(game))
        tap(game, R.id.btnNextChapter)
        // Two Next taps from chapter 1 reach chapter 3, which has no saved status. It shows the
        // lock block and unlock area, turns Next off and stays READY for 3.5 s.
        tap(game, R.id.btnNextChapter)
        assertEquals("CHAPTER 3", chapterShown(game))
        assertTrue(shown(game, R.id.cl_lockBlock) && shown(game, R.id.cl_BottomUnlock))
        assertFalse(game.btnNextChapter.isClickable)
        assertFalse(waitUntil(3500) { gm.currGameStatus != comm.STATUS_READY })

        tap(game, R.id.btnPrevChapterBottom)
        assertEquals("CHAPTER 2", chapterShown(game))
        // Going back to chapter 2 also saves it as the current chapter.
        assertEquals(2, saved.CURRENT_CHAPTER)
        assertFalse(shown(game, R.id.cl_lockBlock))
    }

    @Test
    fun nextStaysOffOnTheLastChapter() {
        // On the last chapter Next is not clickable, hidden at the bottom, and a tap keeps chapter
        // 10.
        saveProgress(10, *IntArray(10) { comm.CLEARED })
        val game = play().get()
        assertEquals("CHAPTER 10", chapterShown(game))
        assertFalse(game.btnNextChapter.isClickable)
        assertFalse(shown(game, R.id.btnNextChapterBottom))
        tap(game, R.id.btnNextChapter)
        assertEquals("CHAPTER 10", chapterShown(game))
    }
}
