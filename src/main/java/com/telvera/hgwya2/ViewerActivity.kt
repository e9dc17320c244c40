/*
 * Full-screen viewer that reads "chapter" (default 1) and "position" (default 0) from the intent.
 * It loads the info bar's colours and sizes from resources into companion fields, then shows a
 * ContentView set to that chapter and position. The fields are filled before ContentView is
 * created and initialised, so anything reading them then gets this activity's resource values.
 */
package com.telvera.hgwya2

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity

class ViewerActivity : AppCompatActivity() {
    /**
     * These values are static, so they can be read without a reference to the activity; they stay
     * 0 until an instance has run onCreate.
     */
    companion object {
        var infoTextColor : Int = 0
        var infoBGColor : Int = 0
        var infoTextSize : Float = 0.0f
        var infoTextBarSize : Float = 0.0f
        var infoTextBarVerMatgin : Float = 0.0f
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = getIntent()
        val chapter = intent.getIntExtra("chapter", 1)
        val pos = intent.getIntExtra("position", 0)


        infoTextColor = ContextCompat.getColor(this, R.color.viewerInfoText)
        infoBGColor = ContextCompat.getColor(this, R.color.viewerInfoBG)
        infoTextSize = resources.getDimension(R.dimen.contentview_font_size)
        infoTextBarSize = resources.getDimension(R.dimen.contentview_bar_size)
        infoTextBarVerMatgin = resources.getDimension(R.dimen.contentview_text_ver_margin)

        val contentView = ContentView(this)
        contentView.init(chapter, pos)
        setContentView(contentView)
    }
}
