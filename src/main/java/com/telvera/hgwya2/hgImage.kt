/*
 * Holds one image tile: its index, origin and current coordinates, bitmap and a fixed flag.
 */
package com.telvera.hgwya2

import android.graphics.Bitmap

class hgImage(idx:Int, x: Int, y: Int, bitmap: Bitmap) {
    var index: Int = idx
    var originX : Int = x
    var originY : Int = y
    var currentX : Int=0
    var currentY : Int=0
    var img : Bitmap = bitmap
    var fixed: Boolean = false

    /**
     * Only the origin is overwritten; currentX and currentY are left unchanged.
     */
    fun move(curx:Int, cury:Int) { originX=curx; originY=cury }
}
