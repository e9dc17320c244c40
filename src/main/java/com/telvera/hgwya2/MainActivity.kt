/*
 * Lobby screen and home of app-wide shared objects: the companion holds the ad manager, game
 * manager, common values and screen size. onCreate reads the screen size, initializes both
 * managers with lobby status, then sets up two buttons, one starting GameActivity with the current
 * chapter and one starting GallaryActivity.
 */
package com.telvera.hgwya2

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button

class MainActivity : MaryHarryActivity(), View.OnClickListener {

    companion object {
        val TAG = "SKHGWY2"
        val TAGAD = "SKHGWY2AD"

        /**
         * Companion instances live as long as the process and are shared by every activity;
         * gmManager is unusable until init runs in onCreate.
         */
        var adManager = ADManager()
        var gmManager = GameManager()
        var comm = CommonValue()

        var screenWidth: Float = 0.0f
        var screenHeight: Float = 0.0f
        var screenRatio: Float = 0.0f

        var testmode = false
        val ALIGN_TL: Int = 1
        val ALIGN_TR: Int = 2
        val ALIGN_TC: Int = 3
        val ALIGN_C: Int = 4
        val ALIGN_BL: Int = 5
        val ALIGN_BR: Int = 6
        val ALIGN_BC: Int = 7

        val CLICK_ENABLE_INTERVAL: Long = 1500
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs first so the screen values are set before the managers or the layout are created.
        getUISize()

        adManager.init(this)
        gmManager.init(this, comm.STATUS_LOBBY)
        setContentView(R.layout.activity_main)

        val btnplay = findViewById(R.id.playButton) as Button
        btnplay.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity, GameActivity::class.java)
                // currChapter is read when the click happens, so it reflects any change made since
                // onCreate.
                intent.putExtra("chapter", gmManager.currChapter)
                startActivity(intent)
            }
        })

        val btngallary = findViewById(R.id.gallaryButton) as Button
        btngallary.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@MainActivity, GallaryActivity::class.java)
                startActivity(intent)
            }
        })
    }

    override fun onClick(view: View) {
    }

    fun getUISize() {
        val dm = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels.toFloat()
        screenHeight = dm.heightPixels.toFloat()
        // Height over width, e.g. 1920 / 1080 gives about 1.78.
        screenRatio = screenHeight/ screenWidth
    }
}
