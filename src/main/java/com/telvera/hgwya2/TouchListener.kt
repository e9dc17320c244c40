/*
 * Handles touches on puzzle pieces for GameActivity. gameType 1 is a drag-and-drop puzzle and
 * gameType 2 is a slide puzzle. Nothing happens while the game manager is not playing. In type 1,
 * DOWN lifts the piece and records where the finger holds it, MOVE drags it inside the screen
 * width and the game area's height, and UP snaps it home when it is close enough, locks it and
 * checks for game over. In type 2, DOWN alone slides the piece and checks for game over. xDelta,
 * yDelta, viewWidth and viewHeight are set on DOWN and read by later MOVE events.
 */
package com.telvera.hgwya2

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class TouchListener(private val activity: GameActivity, private val gameType:Int): View.OnTouchListener {
    /**
     * Offset from the raw touch point to the piece's margins, so the piece keeps its place under
     * the finger while dragged.
     */
    private var xDelta = 0.0f
    private var yDelta = 0.0f
    private var viewWidth = 0
    private var viewHeight = 0

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning true consumes the event, so no other handler reacts while play is stopped.
        if (!MainActivity.gmManager.isPlaying()) {
            return true
        }


        val x = event.rawX
        val y = event.rawY

        //We ensure pioces could be dropped on the right place or not based on this value.
        val areadiff = sqrt(v.width.toDouble().pow(2) + v.height.toDouble().pow(2))
        // The tolerance is a tenth of the piece's diagonal. A 300×400 piece has a 500 px diagonal,
        // so it may be off by up to 50 px on each axis.
        val areadiffTarget = areadiff / 10.0

        val piece: PuzzlePiece = v as PuzzlePiece
        val layoutParams = piece.layoutParams as RelativeLayout.LayoutParams

        // ACTION_MASK strips the pointer index bits, so the action can be compared with the base
        // constants.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                if (1==gameType) // Puzzle
                {
                    // Pieces already in place can no longer be picked up.
                    if (piece.matchPos) {
                        return true;
                    }

                    val offset = activity.puzzleAutoOffset
                    // Lifts the piece by the activity's offset, without going above 0: a top
                    // margin of 20 with offset 50 becomes 0. The deltas below are taken after the
                    // lift, so dragging starts from the lifted position.
                    layoutParams.topMargin -= offset.toInt()
                    if (layoutParams.topMargin < 0) layoutParams.topMargin=0
                    piece.layoutParams = layoutParams

                    xDelta = x - layoutParams.leftMargin
                    yDelta = y - layoutParams.topMargin

                    viewWidth = piece.getWidth()
                    viewHeight = piece.getHeight()

                    // Drawn above the other pieces while it is dragged.
                    piece.bringToFront()
                }
                else if (2==gameType) // Slide
                {
                    // A slide move happens entirely on DOWN; UP and MOVE return early for this
                    // type.
                    activity.slidePuzzle(piece)
                    activity.checkGameOver(gameType)
                }
            }

            MotionEvent.ACTION_UP -> {
                if (1!=gameType)
                {
                    return true;
                }

                if (piece.matchPos) {
                    return true;
                }

                // Each axis must independently be within tolerance of orig_x/orig_y for the piece to
                // snap.
                val xDiff = abs(piece.orig_x - layoutParams.leftMargin)
                val yDiff = abs(piece.orig_y - layoutParams.topMargin)
                // With a 50 px tolerance and home at (100, 200), a drop at (130, 240) differs by
                // 30 and 40, so it snaps.
                if (xDiff <= areadiffTarget && yDiff <= areadiffTarget) {
                    layoutParams.leftMargin = piece.orig_x
                    layoutParams.topMargin = piece.orig_y
                    piece.setLayoutParams(layoutParams)
                    piece.matchPos = true
                    // Placed pieces are moved to the back so loose pieces stay drawn above them
                    // and keep getting touches.
                    sendViewToBack(piece)
                    activity.checkGameOver(gameType)
                }

            }

            MotionEvent.ACTION_MOVE -> {
                if (1!=gameType)
                {
                    return true;
                }

                if (piece.matchPos) {
                    return true;
                }

                val layoutMaxHeight = activity.gameLayoutMaxHeight
                val layoutTopMargin = activity.gameLayoutTopMargin
                // New position is the raw touch point minus the offset captured on DOWN.
                var newleftMargin = (x - xDelta).toInt()
                var newTopMargin = (y - yDelta).toInt()
                layoutParams.leftMargin = newleftMargin
                layoutParams.topMargin = newTopMargin

                // Keeps the left margin within 0 to screenWidth minus the piece width.
                if (layoutParams.leftMargin < 0) layoutParams.leftMargin = 0
                else if (MainActivity.screenWidth < (layoutParams.leftMargin + viewWidth)) {
                    layoutParams.leftMargin = MainActivity.screenWidth.toInt() - viewWidth
                }

                // Keeps the top margin from gameLayoutTopMargin up to gameLayoutMaxHeight minus
                // the piece height.
                if (layoutTopMargin > layoutParams.topMargin) layoutParams.topMargin = layoutTopMargin
                else if (layoutMaxHeight < (layoutParams.topMargin + viewHeight)) {
                    layoutParams.topMargin = layoutMaxHeight - viewHeight
                }

                piece.layoutParams = layoutParams
            }
        }
        return true
    }

    /**
     * Re-adding the view at index 0 makes its parent draw it first, under all its siblings.
     */
    fun sendViewToBack(child: View) {
        val parent = child.getParent() as ViewGroup
        if (null != parent) {
            parent.removeView(child)
            parent.addView(child, 0)
        }
    }
}
