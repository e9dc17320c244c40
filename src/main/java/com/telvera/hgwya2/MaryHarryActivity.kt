/*
 * Base class for the app's activities: onCreate makes the window full-screen and keeps the screen
 * on, and Tapjoy is told when the activity starts and stops. Subclasses get this by calling super
 * in onCreate, onStart and onStop.
 */
package com.telvera.hgwya2

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.tapjoy.Tapjoy

open class MaryHarryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
    }

    override fun onStart() {
        super.onStart()
        Tapjoy.onActivityStart(this)
    }

    override fun onStop() {
        // Tapjoy is notified before super.onStop, the reverse of onStart, where it is notified
        // after super.onStart.
        Tapjoy.onActivityStop(this)
        super.onStop()
    }

    fun hideStatusBar() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Jelly Bean and later hide system bars with layout-stable, full-screen immersive UI
        // flags.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            val decorView = window.decorView
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
        else {
            // requestWindowFeature must come before content is set; it runs here during
            // super.onCreate, before a subclass calls setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
