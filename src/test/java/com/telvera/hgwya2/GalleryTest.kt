/*
 * Robolectric tests of the chapter gallery, the settings screen and the viewer, driven through
 * Player's helpers. Each test seeds saved chapter statuses, launches the lobby and follows the
 * intents it starts into the gallery, game, settings or viewer. It then checks texts, colours,
 * visibility and which photo is shown, by comparing one sampled pixel. Native graphics mode gives
 * bitmaps real pixels, so the viewer can be drawn onto a Canvas and sampled.
 */
package com.telvera.hgwya2

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.telvera.hgwya2.Player.comm
import com.telvera.hgwya2.Player.follow
import com.telvera.hgwya2.Player.idle
import com.telvera.hgwya2.Player.launch
import com.telvera.hgwya2.Player.photo
import com.telvera.hgwya2.Player.pixel
import com.telvera.hgwya2.Player.play
import com.telvera.hgwya2.Player.playing
import com.telvera.hgwya2.Player.saveProgress
import com.telvera.hgwya2.Player.saved
import com.telvera.hgwya2.Player.shown
import com.telvera.hgwya2.Player.tap
import com.telvera.hgwya2.Player.touch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest {
    /**
     * Resolves a colour resource to its ARGB int so it can be compared with
     * TextView.currentTextColor.
     */
    private fun color(id: Int) = ContextCompat.getColor(RuntimeEnvironment.getApplication(), id)

    /**
     * Opens the lobby, taps the gallery button and starts the activity the lobby asked for, then
     * idles the main looper so work posted during setup has run before assertions.
     */
    private fun openGallery(): GallaryActivity {
        val main = launch()
        tap(main, R.id.gallaryButton)
        return follow(main, GallaryActivity::class.java).get().also { idle() }
    }

    /**
     * Chapter numbers start at 1 and adapter positions at 0, so chapter 3 is position 2. The !!
     * fails the test when that row has no view holder, which is why gallery tests use the tall
     * h1400dp screen.
     */
    private fun row(gal: GallaryActivity, chapter: Int) =
        gal.findViewById<RecyclerView>(R.id.rcv_ChapterList).findViewHolderForAdapterPosition(chapter - 1)!!.itemView

    /**
     * Lists only the children the nested RecyclerView has attached, so a test that expects five
     * thumbnails also checks that all five were laid out.
     */
    private fun thumbs(parent: View, id: Int) = parent.findViewById<RecyclerView>(id).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id)

    private fun shown(v: View) = v.visibility == View.VISIBLE

    /**
     * The most recent dialog shown by any activity, cast to AlertDialog so its buttons can be
     * pressed.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The viewer's first child under android.R.id.content is taken to be its ContentView.
     */
    private fun contentView(viewer: ViewerActivity) = viewer.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ContentView

    @Test
    @Config(qualifiers = "h1400dp")
    fun galleryShowsTenChaptersWithCountsStatusesAndThumbnailsDimmedUntilCleared() {
        // Chapter 1 is cleared, chapter 2 unlocked and current, and chapters 3 to 10 have no saved
        // status.
        saveProgress(2, comm.CLEARED, comm.UNLOCKED)
        val gal = openGallery()
        assertEquals(10, gal.findViewById<RecyclerView>(R.id.rcv_ChapterList).adapter!!.itemCount)
        for (n in 1..10) {
            val row = row(gal, n)
            assertEquals("CHAPTER $n", text(row, R.id.tv_ch).text.toString())
            assertEquals("5", text(row, R.id.tv_ch_counter).text.toString())
            val status = text(row, R.id.tv_ch_status)
            // Status follows the saved state: cleared chapter 1 hides it, unlocked chapter 2 reads
            // NEED TO CLEAR, and unsaved chapters read LOCKED.
            when (n) {
                1 -> assertEquals(View.INVISIBLE, status.visibility)
                2 -> assertEquals(Pair("NEED TO CLEAR", color(R.color.gallaryNeedClear)), Pair(status.text.toString(), status.currentTextColor))
                else -> assertEquals(Pair("LOCKED", color(R.color.gallaryLocked)), Pair(status.text.toString(), status.currentTextColor))
            }
            // Only chapters 3 and up, the locked ones, use the dimmed title colour.
            val title = if (n > 2) R.color.gallaryChapterTitleL else R.color.gallaryChapterTitle
            assertEquals(color(title), text(row, R.id.tv_ch).currentTextColor)
            val thumbs = thumbs(row, R.id.rcv_Chapter)
            assertEquals(5, thumbs.size)
            for ((i, t) in thumbs.withIndex()) {
                val image = t.findViewById<ImageView>(R.id.imageView)
                assertEquals(photo(ChapterList.getChapter(n).infoList[i].thumbnail), pixel(image))
                // Every chapter but the cleared first one, including unlocked chapter 2, shows the
                // lock overlay and a colour filter on each thumbnail.
                assertEquals(n > 1, shown(t.findViewById(R.id.imageLocked)))
                assertEquals(n > 1, image.colorFilter != null)
            }
        }
    }

    @Test
    @Config(qualifiers = "h1400dp")
    fun galleryRebuildsOnResumeSoAChapterClearedMeanwhileShowsCleared() {
        saveProgress(2, comm.CLEARED, comm.UNLOCKED)
        val main = launch()
        tap(main, R.id.gallaryButton)
        val ctl = follow(main, GallaryActivity::class.java)
        idle()
        // The status changes while the gallery is open; row 2 shows it only if pause and resume
        // rebuild the list.
        saved.setChapterStatus(2, comm.CLEARED)
        ctl.pause().resume()
        idle()
        val row = row(ctl.get(), 2)
        assertEquals(View.INVISIBLE, text(row, R.id.tv_ch_status).visibility)
        assertTrue(thumbs(row, R.id.rcv_Chapter).none { shown(it.findViewById(R.id.imageLocked)) })
    }

    @Test
    @Config(qualifiers = "h1400dp")
    fun galleryTapOpensTheViewerOnAClearedChapterElseAsksToPlayTheChapterToClear() {
        saveProgress(2, comm.CLEARED, comm.UNLOCKED)
        val gal = openGallery()
        // Index 3 is the fourth thumbnail, and the viewer intent carries chapter 1 with that
        // zero-based position.
        thumbs(row(gal, 1), R.id.rcv_Chapter)[3].findViewById<View>(R.id.imageView).performClick()
        val viewer = shadowOf(gal).nextStartedActivity
        assertEquals(ViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals(Pair(1, 3), Pair(viewer.getIntExtra("chapter", 0), viewer.getIntExtra("position", -1)))

        // Chapter 2 is unlocked but not cleared, so a tap asks for it to be cleared, and the
        // positive button starts the game on chapter 2.
        thumbs(row(gal, 2), R.id.rcv_Chapter)[0].findViewById<View>(R.id.imageView).performClick()
        assertTrue(dialog().findViewById<TextView>(android.R.id.message)!!.text.contains("clear chapter 2 first"))
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val game = follow(gal, GameActivity::class.java).get()
        assertEquals("CHAPTER 2", game.findViewById<TextView>(R.id.tv_GameChapter).text.toString())
        assertTrue(playing(game))
    }

    @Test
    @Config(qualifiers = "h1400dp")
    fun aLockedChapterAsksForTheChapterAfterTheHighestClearedAndCancelOnlyCloses() {
        // With only chapter 1 cleared, a tap on chapter 5's lock still names chapter 2, the one
        // after the highest cleared chapter.
        saveProgress(1, comm.CLEARED)
        val gal = openGallery()
        thumbs(row(gal, 5), R.id.rcv_Chapter)[2].findViewById<View>(R.id.imageLocked).performClick()
        assertTrue(dialog().findViewById<TextView>(android.R.id.message)!!.text.contains("clear chapter 2 first"))
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Cancel only dismisses the dialog; no activity is started.
        assertFalse(dialog().isShowing)
        assertNull(shadowOf(gal).nextStartedActivity)
    }

    @Test
    fun settingsShowTheChapterItsPhotoAndThumbnailsAndATapPicksTheCandidate() {
        saveProgress(1, comm.CLEARED)
        val game = play().get()
        tap(game, R.id.btnSetting)
        val setting = follow(game, SettingActivity::class.java).get()
        idle()
        assertEquals("CHAPTER 1", text(setting.window.decorView, R.id.tv_ChangeChapter).text.toString())
        val candidate = setting.findViewById<ImageView>(R.id.iv_candidate)
        // The candidate bitmap is expected to be square whatever the source photo's shape.
        val square = (candidate.drawable as BitmapDrawable).bitmap
        assertEquals(square.width, square.height)
        assertEquals(photo(R.drawable.chapter01_1), pixel(candidate))
        val thumbs = thumbs(setting.window.decorView, R.id.rcv_SlideList)
        assertEquals(5, thumbs.size)
        // Chapter 1 is cleared, so the change area is shown and the disabled area is hidden.
        assertTrue(shown(setting, R.id.cl_BottomAreaChange) && !shown(setting, R.id.cl_BottomAreaDisable))

        // The fifth thumbnail becomes both the chosen resource and the photo in the candidate
        // view.
        thumbs[4].findViewById<View>(R.id.imageView).performClick()
        assertEquals(R.drawable.chapter01_5, setting.changeImageResId)
        assertEquals(photo(R.drawable.chapter01_5), pixel(candidate))
    }

    @Test
    fun settingsWaitForTheCountdownAndOnAnUnclearedChapterOnlyShowTheDisabledArea() {
        saveProgress(2, comm.CLEARED, comm.UNLOCKED)
        val game = play().get()
        // This first tap comes while the game is still starting and must open nothing; the second
        // tap, after playing returns, opens settings.
        tap(game, R.id.btnSetting)
        assertNull(shadowOf(game).nextStartedActivity)
        assertTrue(playing(game))

        tap(game, R.id.btnSetting)
        val setting = follow(game, SettingActivity::class.java).get()
        idle()
        // On an uncleared chapter only the disabled area shows, and tapping the fourth thumbnail
        // leaves the pick at the chapter's first photo.
        assertTrue(shown(setting, R.id.cl_BottomAreaDisable) && !shown(setting, R.id.cl_BottomAreaChange))
        thumbs(setting.window.decorView, R.id.rcv_SlideList)[3].findViewById<View>(R.id.imageView).performClick()
        assertEquals(R.drawable.chapter02_1, setting.changeImageResId)
    }

    @Test
    fun viewerShowsThePictureWithItsBarAndTapsPageAcrossClearedChapters() {
        saveProgress(3, comm.CLEARED, comm.CLEARED, comm.UNLOCKED)
        val gal = openGallery()
        // The fifth thumbnail of chapter 2 opens the viewer at position 4, which the bar shows as
        // 5 / 5.
        thumbs(row(gal, 2), R.id.rcv_Chapter)[4].findViewById<View>(R.id.imageView).performClick()
        val viewer = follow(gal, ViewerActivity::class.java).get()
        val view = contentView(viewer)
        val screen = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val texts = ArrayList<String>()
        // The Canvas subclass records each string passed to drawText while still drawing, so one
        // draw yields both the bar text and the pixels.
        view.draw(object : Canvas(screen) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { texts.add(text); super.drawText(text, x, y, paint) }
        })
        assertEquals(listOf("CHAPTER 2     5 / 5"), texts)
        assertEquals(photo(R.drawable.chapter02_5), screen.getPixel(view.width / 2, view.height / 2))

        // Sends a touch at height 200 with the given x and returns the viewer's (chapter,
        // position) afterwards.
        val page = { x: Float -> touch(view, MotionEvent.ACTION_DOWN, x, 200f); Pair(view.chapter, view.position) }
        // Starting at (2, 4), a middle tap changes nothing. A right tap passes uncleared chapter 3
        // and wraps to (1, 0). A left tap wraps back to (2, 4), and a second left tap steps to (2,
        // 3).
        assertEquals(Pair(2, 4), page(160f))
        assertEquals(Pair(1, 0), page(300f))
        assertEquals(Pair(2, 4), page(20f))
        assertEquals(Pair(2, 3), page(20f))
    }

    @Test
    fun viewerGoesOnToTheNextClearedChapterAndWrapsPastTheLast() {
        // All ten chapters are cleared, with chapter 10 current.
        saveProgress(10, *IntArray(10) { comm.CLEARED })
        launch()
        val view = contentView(Robolectric.buildActivity(ViewerActivity::class.java,
            Intent().putExtra("chapter", 1).putExtra("position", 4)).setup().get())
        // From the last photo of chapter 1, a right tap moves on to the first photo of chapter 2.
        touch(view, MotionEvent.ACTION_DOWN, 300f, 200f)
        assertEquals(Pair(2, 0), Pair(view.chapter, view.position))
        // init jumps to the last photo of chapter 10, and the next right tap wraps to (1, 0).
        view.init(10, 4)
        touch(view, MotionEvent.ACTION_DOWN, 300f, 200f)
        assertEquals(Pair(1, 0), Pair(view.chapter, view.position))
    }
}
