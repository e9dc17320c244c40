/*
 * Stores game progress in a private SharedPreferences file: the current chapter, chapter and game
 * status, each chapter's status and image resource ID, and a pending ad action with per-chapter
 * replacement images. Each setter commits with apply(), so writes are asynchronous and every call
 * opens its own editor. Per-chapter keys are a fixed prefix with the chapter number appended, so
 * chapter 3's status is stored under "status_chaper3". Values set by setChangeImage stay until
 * clearADWorkInfo removes them for chapters 1 through ChapterList.getMaxChapter().
 */
package com.telvera.hgwya2

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

class SFManager(context: Context) {
    val sf : SharedPreferences = context.getSharedPreferences("HGWY_SF", Context.MODE_PRIVATE)

    /**
     * Reads -1 when nothing is stored, which keeps "no chapter yet" apart from real chapter
     * numbers.
     */
    var CURRENT_CHAPTER : Int
        get()     = sf.getInt("current_chapter", -1)
        set(value)  { sf.edit().putInt("current_chapter", value).apply()}

    var CURRENT_CHAPTER_STATUS : Int
        get()     = sf.getInt("current_chapter_status", 0)
        set(value) { sf.edit().putInt("current_chapter_status", value).apply()}

    var CURRENT_GAME_STATUS : Int
        get()     = sf.getInt("current_game_status", 0)
        set(value) { sf.edit().putInt("current_game_status", value).apply()}

    var CURRENT_GAME_IMAGE : Int
        get() = sf.getInt("current_game_image", 0)
        set(value) { sf.edit().putInt("current_game_image", value).apply()}

    /**
     * An unsaved chapter reads as CLEARED in test mode and LOCKED otherwise, so unplayed chapters
     * are locked in normal play.
     */
    fun getChapterStatus(ch:Int) : Int { return sf.getInt("status_chaper"+ch, if (MainActivity.testmode) MainActivity.comm.CLEARED else MainActivity.comm.LOCKED)}
    fun setChapterStatus(ch:Int, st:Int) {
        // Saving any chapter's status also makes that chapter the current one.
        CURRENT_CHAPTER = ch
        sf.edit().putInt("status_chaper"+ch, st).apply()
        Log.d(MainActivity.TAG, "Chapter "+ch+" Status Saved as "+st)
    }

    fun unlockChapterStatus(ch:Int) { sf.edit().putInt("status_chaper"+ch, MainActivity.comm.UNLOCKED).apply(); Log.d(MainActivity.TAG, "Chapter "+ch+" Status Saved as UNLOCKED")}

    fun setChapterImage(ch:Int, res: Int) { sf.edit().putInt("chaper_image"+ch, res).apply(); Log.d(MainActivity.TAG, "Chapter "+ch+" Image Saved as "+res)}
    fun getChapterImage(ch:Int) : Int { return sf.getInt("chaper_image"+ch, 0) }

    var ADInfo : Int
        get()     = sf.getInt("ad_work", 0)
        set(type) { sf.edit().putInt("ad_work", type).apply()}
    fun getADImage(ch:Int) : Int {return sf.getInt("change_image"+ch, 0)}
    /**
     * The single "ad_work" key is overwritten by every call, while the replacement image is kept
     * per chapter.
     */
    fun setChangeImage(type :Int, ch: Int, res: Int) {
        sf.edit().putInt("ad_work", type).apply()
        sf.edit().putInt("change_image"+ch, res).apply()
        Log.d(MainActivity.TAG, "Chapter "+ch+" Image will be as "+res+" by Play AD")
    }
    fun clearADWorkInfo() {
        sf.edit().remove("ad_work").apply()
        val maxChapter =  ChapterList.getMaxChapter()
        // If getMaxChapter() returns less than 1 the range is empty and only "ad_work" is removed.
        for (i in 1..maxChapter) {
            sf.edit().remove("change_image"+i).apply()
        }
    }

}
