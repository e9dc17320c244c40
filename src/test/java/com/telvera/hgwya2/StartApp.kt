/*
 * Runs MainActivity under Robolectric with native graphics, draws its window into a bitmap and
 * writes it to target/screen.png, then prints that path.
 */
package com.telvera.hgwya2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The app's start: launches MainActivity as a launcher would and saves the screen to a PNG. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the queued main-looper tasks so layout and posted work finish before the view is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // The size comes from the laid-out decor view, and createBitmap throws if the width or
        // height is zero.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println(file.path)
    }
}
