/*
 * Pairs a thumbnail drawable id and an image drawable id with a scrolly value.
 */
package com.telvera.hgwya2

class ChapterInfo (
    val thumbnail : Int,
    val img : Int,
    val scrolly : Int,
)
