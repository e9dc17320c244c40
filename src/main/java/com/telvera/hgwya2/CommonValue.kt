/*
 * Groups integer constants used across the app: STATUS_ codes 1–9, chapter status codes 100–102,
 * grid and scale settings, and AD_WORK_ codes 200–203. The class is open so other classes can
 * inherit them.
 */
package com.telvera.hgwya2

open class CommonValue {
    // GLOBAL
    val MAX_CHAPTER = 4

    val STATUS_LOBBY = 1
    val STATUS_GALLARY = 2
    val STATUS_GALLARY_VIEW = 3
    val STATUS_READY = 4
    val STATUS_PLAYING = 5
    val STATUS_CLEAR = 6
    val STATUS_CLEAR_WAIT = 7
    val STATUS_SHOW_ORIGINAL = 8
    val STATUS_SETTING = 9

    val UNLOCKED = 100
    val LOCKED = 101
    val CLEARED = 102

    val GRID_COLUMN_COUNT : Int = 4
    val SCALE_DIFF_MAX : Float = 0.3f

    val AD_WORK_CLEAR = 200
    val AD_WORK_AUTOCLEAR = 201
    val AD_WORK_UNLOCK = 202
    val AD_WORK_CHANGE_IMAGE = 203
}
