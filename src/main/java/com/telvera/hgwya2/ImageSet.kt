/*
 * Groups images under a set type; addImage wraps an index, position and bitmap in an hgImage and
 * appends it in call order.
 */
package com.telvera.hgwya2

import android.graphics.Bitmap

class ImageSet(type: Int) {

    var setType: Int = 0
    var imgs: MutableList<hgImage> = emptyList<hgImage>().toMutableList()

    init {
        setType = type
    }

    fun addImage(idx: Int, x: Int, y: Int, bitmap: Bitmap) {
        val iimg = hgImage(idx, x, y, bitmap)
        imgs.add(iimg)
    }
}
