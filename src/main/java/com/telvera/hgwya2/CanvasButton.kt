/*
 * Tests whether a touch point falls inside a button rectangle anchored at insPoint, and debounces
 * taps. The align value picks which corner or center the anchor marks. checkClicked first rejects
 * any tap within interval milliseconds of the last accepted hit. It then checks the point against
 * the rectangle with strict bounds, so points exactly on an edge miss.
 */
package com.telvera.hgwya2

import android.graphics.Point
import java.util.Date

class CanvasButton (var name: String,
                    var insPoint: Point,
                    var width: Int,
                    var height: Int,
                    var label: String,
                    var textSize: Int,
                    var color: Int,
                    var image: Int,
                    var align: Int,
                    val interval: Long ) {
    /**
     * Starts at 0, so the first tap sees an elapsed time equal to the full epoch milliseconds and
     * is not debounced.
     */
    var lastClickTime = 0L
    fun checkClicked(p: Point): Boolean {
        val currentClickTime = Date().time
        val stmp = currentClickTime - lastClickTime
        if (interval > stmp) {
            return false
        }

        // These are integer halves: a width of 41 gives 20, so a centered span reaches 20 pixels
        // each side of the anchor.
        val wh2 = width / 2
        val hh2 = height / 2
        // Only a hit starts the interval, so a miss never blocks the next real tap.
        val clicked = if (MainActivity.ALIGN_TL == align) {    // ALIGN_TL
            if (insPoint.x < p.x && insPoint.x + width > p.x
                && insPoint.y < p.y && insPoint.y + height > p.y
            ) true else false
        } else if (MainActivity.ALIGN_TR == align) { // ALIGN_TR
            if (insPoint.x > p.x && insPoint.x - width < p.x
                && insPoint.y < p.y && insPoint.y + height > p.y
            ) true else false
        } else if (MainActivity.ALIGN_TC == align) { // ALIGN_TC
            // Example: with insPoint (100, 50), width 40 and height 20, a hit needs x strictly
            // between 80 and 120 and y strictly between 50 and 70.
            if (insPoint.x - wh2 < p.x && insPoint.x + wh2 > p.x
                && insPoint.y < p.y && insPoint.y + height > p.y
            ) true else false
        } else if (MainActivity.ALIGN_BL == align) { // ALIGN_BL
            if (insPoint.x < p.x && insPoint.x + width > p.x
                && insPoint.y > p.y && insPoint.y - height < p.y
            ) true else false
        } else if (MainActivity.ALIGN_BR == align) { // ALIGN_BR
            if (insPoint.x > p.x && insPoint.x - width < p.x
                && insPoint.y > p.y && insPoint.y - height < p.y
            ) true else false
        } else if (MainActivity.ALIGN_BC == align) { // ALIGN_BC
            if (insPoint.x - wh2 < p.x && insPoint.x + wh2 > p.x
                && insPoint.y > p.y && insPoint.y - height < p.y
            ) true else false
        } else if (MainActivity.ALIGN_C == align) { // ALIGN_C
            if (insPoint.x - wh2 < p.x && insPoint.x + wh2 > p.x
                    && insPoint.y - hh2 < p.y && insPoint.y + hh2 > p.y
            ) true else false
        } else false
        if (clicked) lastClickTime = currentClickTime
        return clicked
    }

}
