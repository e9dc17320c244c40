/*
 * Lets the player pick a replacement image for one chapter, taken from the "chapter" intent extra
 * (default 1). onCreate shows the chapter's stored game image as the candidate, fills a horizontal
 * gallery with the chapter's images, and shows the change controls only when the chapter is
 * CLEARED. Tapping a gallery item in a cleared chapter replaces the candidate and updates
 * changeImageResId. The ad button records that ID as image-change ad work, then plays a video
 * whose callback closes the screen.
 */
package com.telvera.hgwya2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

class SettingActivity() : MaryHarryActivity() {
    /**
     * Resource ID of the image shown as the candidate; this is the value saved when the ad button
     * is pressed.
     */
    var changeImageResId : Int = 0

    /**
     * Swaps two overlapping areas by chapter status; INVISIBLE hides a view but keeps its layout
     * space.
     */
    fun showBottomArea(chapter:Int) {
        val bottomAreaChange = findViewById(R.id.cl_BottomAreaChange) as ConstraintLayout
        val bottomAreaDisable = findViewById(R.id.cl_BottomAreaDisable) as ConstraintLayout

        val status = MainActivity.gmManager.getChapterStatus(chapter )
        if (MainActivity.comm.CLEARED==status) {
            bottomAreaChange.visibility=View.VISIBLE
            bottomAreaDisable.visibility=View.INVISIBLE
        }
        else {
            bottomAreaChange.visibility=View.INVISIBLE
            bottomAreaDisable.visibility=View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        val chapter = intent.getIntExtra("chapter", 1)

        setContentView(R.layout.activity_setting)

        // The ad manager is given this activity before any video can be requested from it.
        MainActivity.adManager.setContext(this)

        val imgRemained = MainActivity.gmManager.getGameImage(chapter)
        setCandidateImage(chapter, imgRemained)

        val chapterText = findViewById<TextView>(R.id.tv_ChangeChapter)
        chapterText.text = "CHAPTER "+chapter

        val btnPlayADChgImg = findViewById<Button>(R.id.btnPlayADChgImg)
        btnPlayADChgImg.setOnClickListener ( object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Taps are ignored while an ad is playing, so a repeated tap neither overwrites
                // the recorded work nor starts a second video.
                if (!MainActivity.adManager.isPlaying()) {
                    MainActivity.gmManager.setADWork(MainActivity.comm.AD_WORK_CHANGE_IMAGE, chapter, changeImageResId)
                    MainActivity.adManager.showVideo("CHANGE_IMAGE", ::adChangeImageCallback)
                }
            }
        })

        displayImageList(chapter)
    }

    fun setCandidateImage(currentChapter :Int, targetImageId: Int) {
        val imgView = findViewById<ImageView>(R.id.iv_candidate)

        // The field is updated before the bitmap is built, so the ad button always saves the last
        // image chosen.
        changeImageResId = targetImageId
        val chapterDataInfo = ChapterList.getChapterInfoByImageId(currentChapter, targetImageId)
        val bmp = BitmapFactory.decodeResource(resources, targetImageId)
        // Crops a square as tall as the bitmap is wide, starting at the chapter's scrolly. For
        // example, a 720 px wide image with scrolly 300 gives rows 300 to 1019, so scrolly plus
        // width must not exceed the bitmap height.
        imgView.setImageBitmap(Bitmap.createBitmap(bmp, 0, chapterDataInfo.scrolly, bmp.width, bmp.width))
    }

    /**
     * The reward amount is not used; finishing returns to the previous screen.
     */
    fun adChangeImageCallback(money :Int) { finish() }

    private fun displayImageList(chapter:Int) {
        val mDataset = ChapterList.getChapter(chapter)
        val totalDataSet = mDataset.infoList
        val status = MainActivity.gmManager.getChapterStatus(chapter)

        val recyclerView = findViewById(R.id.rcv_SlideList) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = GallaryAdapter(chapter, status, totalDataSet, ::picClickListener)

        showBottomArea(chapter)
    }

    fun picClickListener(chapter:Int, pos:Int, state:Int, imgaeId:Int) {
        // Status is read again at tap time, so taps only change the candidate once the chapter is
        // CLEARED.
        val status = MainActivity.gmManager.getChapterStatus(chapter)
        if (MainActivity.comm.CLEARED==status) {
            setCandidateImage(chapter, imgaeId)
        }
    }
}
