/*
 * An image view for one puzzle piece, holding its home cell and coordinates, its current cell and
 * position, its size, a match flag, an emptiness flag and an outline Path.
 */
package com.telvera.hgwya2

import android.content.Context
import android.graphics.Path
import android.support.v7.widget.AppCompatImageView

class PuzzlePiece(context: Context) : AppCompatImageView(context) {

    // Int 좌표, View의 Float x/y와는 별개
    var orig_x: Int = 0
    var orig_y: Int = 0
    /**
     * Must be set through setOutlinePath before getOutlinePath, or reading it throws.
     */
    lateinit var path: Path

    var col: Int = 0
    var row: Int = 0

    var cur_col: Int = 0      // 현재 자신의 위치가 몇행 몇열인지
    var cur_row: Int = 0
    var cur_x: Int = 0
    var cur_y: Int = 0
    var w: Int = 0
    var h: Int = 0
    var matchPos: Boolean = false

    var empty = false

    fun setOutlinePath(p: Path) {
        path = p
    }

    fun getOutlinePath() : Path {
        return path
    }
}
