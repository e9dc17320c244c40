/*
 * Keeps the player's progress (current chapter, chapter status, game status and game image) in
 * fields and mirrors it into SFManager, which also holds per-chapter status and image and the
 * ad-work state. init() must run first, since it creates sfManager and then calls loadPref(). On
 * first run loadPref() writes defaults; after that it reads the stored values back. Setters write
 * through to SFManager, mostly updating the matching field too, while per-chapter getters read
 * SFManager directly, so the fields only mirror the current chapter.
 */
package com.telvera.hgwya2

import android.content.Context

// 밖에서 얻어야 하는 정보는 다음과 같다.
// 1. 현재 플레이중인 챕터와 그 상태, 나머지 챕터의 정보, 전체를 관리한다. 현재 플레이 중인 상태가 MainActivity에
//    표시되야 하기 때문에, GameManager와의 연결이 필요하다.

class GameManager {
    /**
     * Assigned only in init(); any earlier call that touches it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sfManager: SFManager

    var chapterInfo : List<Chapter>
    var currChapter: Int = 0
    var currChapterStatus : Int = 0
    var currGameStatus : Int = 0
    var currGameImage: Int = 0
    var status: Int = 0

    init {
        chapterInfo = emptyList<Chapter>().toMutableList()
    }

    /**
     * Order matters: sfManager must exist before setADWork clears the ad-work info and before
     * loadPref reads from it.
     */
    fun init(context: Context, st: Int) {
        status = st

        sfManager = SFManager(context)
        setADWork(MainActivity.comm.AD_WORK_CLEAR, 0, 0)

        loadPref()
    }

    class Chapter(n: Int) {
        val idx = n
        var imgInfo: MutableList<String> = emptyList<String>().toMutableList()
    }

    fun loadPref() {
        currChapter = sfManager.CURRENT_CHAPTER

        // A stored chapter of -1 is treated as no saved progress.
        if(-1 == currChapter) {
            initPrefValues()
            savePref()
        }
        else {
            currChapterStatus = sfManager.CURRENT_CHAPTER_STATUS
            currGameStatus = sfManager.CURRENT_GAME_STATUS
            currGameImage = sfManager.CURRENT_GAME_IMAGE
        }
    }

    fun savePref() {
        sfManager.CURRENT_CHAPTER = currChapter
        sfManager.CURRENT_CHAPTER_STATUS = currChapterStatus
        sfManager.CURRENT_GAME_STATUS = currGameStatus
        sfManager.CURRENT_GAME_IMAGE = currGameImage
    }

    /**
     * Sets defaults only in memory, apart from chapter 1's unlocked status; loadPref follows with
     * savePref to store the rest.
     */
    fun initPrefValues() {
        currChapter = 1
        currChapterStatus = MainActivity.comm.UNLOCKED
        currGameStatus = MainActivity.comm.STATUS_PLAYING
        currGameImage = ChapterList.getChapter(currChapter).infoList[0].img
        sfManager.setChapterStatus(1, MainActivity.comm.UNLOCKED)
    }

    fun isPlaying() : Boolean {
        return if(MainActivity.comm.STATUS_PLAYING == currGameStatus) {
            true
        } else {
            false
        }
    }

    fun getChapterStatus(chapter: Int) : Int {
        return sfManager.getChapterStatus(chapter)
    }

    fun getGameStatus() : Int {
        return currGameStatus
    }

    /**
     * A stored 0 means no image yet; it falls back to the chapter's first info image and stores
     * that, so later calls for the same chapter skip the fallback.
     */
    fun getGameImage(chapter: Int) : Int {
        var ret = sfManager.getChapterImage(chapter)
        if(0 == ret) {
            ret = ChapterList.getChapter(chapter).infoList[0].img
            sfManager.setChapterImage(chapter, ret)
        }
        return ret
    }

    /**
     * Also makes ch the current chapter, so any status update moves the player's position.
     */
    fun setChapterStatus(ch: Int, st: Int) {
        currChapter = ch
        currChapterStatus = st
        sfManager.setChapterStatus(ch, st)
    }

    fun unlockChapterStatus(ch: Int) {
        sfManager.unlockChapterStatus(ch)
    }

    fun setGameStatus(st: Int) {
        currGameStatus = st
        sfManager.CURRENT_GAME_STATUS = st
    }

    /**
     * Only the stored value changes; currGameImage keeps its old value until the next loadPref.
     */
    fun setGameImage(resid: Int) {
        sfManager.CURRENT_GAME_IMAGE = resid
    }

    fun setCurrentChpater(ch: Int) {
        currChapter = ch
        sfManager.CURRENT_CHAPTER = currChapter
    }

    /**
     * ch and img are used only by the image-change branch; any other non-clear state is stored as
     * ADInfo itself.
     */
    fun setADWork(st: Int, ch:Int, img:Int) {
        if(MainActivity.comm.AD_WORK_CLEAR == st) {
            sfManager.clearADWorkInfo()
        }
        else if(MainActivity.comm.AD_WORK_CHANGE_IMAGE == st) {
            sfManager.setChangeImage(st, ch, img)
        }
        else {
            sfManager.ADInfo = st
        }
    }

    fun setChapterImage(ch: Int, img:Int) {
        sfManager.setChapterImage(ch, img)
    }

    fun getADWork() : Int {
        return sfManager.ADInfo
    }

    fun getADImage(ch: Int) : Int{
        return sfManager.getADImage(ch)
    }

    /**
     * Scans from the highest chapter downward and returns the first cleared one, or 0 if none is
     * cleared; in testmode every chapter counts as cleared, so it returns the maximum.
     */
    fun findMaxClearedChapter() : Int {
        for(idx in ChapterList.getMaxChapter() downTo 1) {
            var st = MainActivity.gmManager.sfManager.getChapterStatus(idx)
            if(MainActivity.testmode) {
                st =  MainActivity.comm.CLEARED
            }
            if(MainActivity.comm.CLEARED == st) {
                return idx
            }
        }
        return 0
    }
}
