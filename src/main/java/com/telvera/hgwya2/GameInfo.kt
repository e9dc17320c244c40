package com.telvera.hgwya2

/**
 * Game mode information.
 * cols+:Number of columns
 * rows+:Number of rows
 */
class GameInfo(val type: Int, val cols: Int, val rows: Int) {
}
