/*
 * Runs the puzzle screen for one chapter: it crops the chapter photo to a square, cuts it into
 * jigsaw-shaped or grid pieces, lays them out, and fades between the photo and the pieces on
 * timers. setChapterGame drives each round: it sets the game status in gameManager and shows the
 * cropped photo and chapter text. Once the view is laid out (imageView.post), it splits, shuffles
 * and adds invisible pieces, then schedules the Ready? text and the fade to play mode. Fade frames
 * run on a Timer thread and are posted to the UI thread, and startGame switches to playing when
 * the outline is fully shown. slidePuzzle and switchPuzzle keep cur_col, cur_row, cur_x, cur_y and
 * matchPos in step, and isGameOver reads matchPos to decide a clear.
 */
package com.telvera.hgwya2

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Button
import android.widget.TextView
import com.telvera.hgwya2.MainActivity.Companion.comm
import com.telvera.hgwya2.MainActivity.Companion.testmode
import java.util.Collections
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference

/**
 * gameManager is taken from MainActivity.gmManager when the activity is constructed, so status and
 * chapter reads and writes here go to that object rather than to a copy owned by this screen.
 */
class GameActivity : MaryHarryActivity() {
    lateinit var btnShowOriginal: Button
    lateinit var btnPrevChapter :Button
    lateinit var btnPrevChapterBottom :Button
    lateinit var btnPrevChapterBottom2 :Button
    lateinit var btnNextChapter :Button
    lateinit var btnNextChapterBottom :Button
    lateinit var btnSetting :Button
    lateinit var btnRetry :Button
    lateinit var btnPlayAD :Button
    lateinit var btnPlayADUnlock :Button
    lateinit var imageView: ImageView
    lateinit var imageViewPath: ImageView
    lateinit var gameLayout: RelativeLayout
    /**
     * Filled only inside the imageView.post block of setChapterGame, so it is uninitialized until
     * the first layout pass has run. setChapterGame checks isInitialized before clearing it, while
     * the other methods that iterate pieces assume that block has already run.
     */
    lateinit var pieces: ArrayList<PuzzlePiece>
    /**
     * Recorded by setPositionPieces each time a piece is placed; gameLayoutFromTop is always set
     * to 0 there.
     */
    var gameLayoutHeight = 0
    var gameLayoutFromTop = 0
    /**
     * Reset to 0 by showClearText just before ShowClearTextThread is started.
     */
    var flickerCount = 0
    var gameManager : GameManager = MainActivity.gmManager
    /**
     * Reused by drawPuzzlePathOutline, which sets its colour, style and stroke width again on
     * every call.
     */
    var puzzlePathPaint = Paint()
    // The Ready? tasks and the running fade; both are cancelled when the screen is destroyed.
    val readyTimer = Timer()
    /**
     * Only one fade runs at a time: each transit method cancels the stored Timer before storing
     * and scheduling its own. A tap on btnShowOriginal during the opening fade therefore stops
     * that fade.
     */
    var transitionTimer: Timer? = null
    /**
     * Jigsaw tab shape ratios used in splitImage. For a 300 px piece, bw = 300 × 0.3 = 90, the
     * straight span between the tab shoulders is 300 − 180 = 120, and BUMP_HEIGHT_RATIO makes the
     * tab 120 × 0.8 = 96 px deep.
     */
    val BUMP_WIDTH_RATIO    =  0.3F
    /**
     * Sets the widest part of the tab's crown: for the 120 px span above, 120 × 1.3 = 156 px,
     * wider than the base it grows from.
     */
    val BUMP_WIDTH_MAX_RATIO =  1.3f
    val BUMP_HEIGHT_RATIO   =  0.8F
    /**
     * The W and H MIN ratios place the control points along the tab's neck. For the 120 px span
     * they give widths 12, 33.6 and 42; for the 96 px depth they give heights 8.64, 22.08 and
     * 28.8.
     */
    val BUMP_W_MIN1_RATIO   =  0.1F
    val BUMP_W_MIN2_RATIO   =  0.28F
    val BUMP_W_MIN3_RATIO   =  0.35F
    val BUMP_H_MIN1_RATIO   =  0.09F
    val BUMP_H_MIN2_RATIO   =  0.23F
    val BUMP_H_MIN3_RATIO   =  0.3F
    /**
     * Timings in ms measured from setChapterGame: Ready? appears at 1.5 s and hides at 2.8 s, and
     * the fade to the pieces starts at 3 s, so the text is gone before fading begins.
     */
    val TRANSITION_DELAY    =  3000L
    val SHOW_READY_DELAY    =  1500L
    val HIDE_READY_DELAY    =  2800L
    /**
     * Each fade frame shifts alpha by TRANSITION_OPACITY, so going from 0 to 1 takes ten frames,
     * about 300 ms at 30 ms per frame.
     */
    val TRANSITION_FRAME_DELAY = 30L
    val TRANSITION_OPACITY = 0.1f

    /**
     * Read from resources on every access rather than stored.
     */
    val puzzleAutoOffset : Float
        get() = resources.getDimension(R.dimen.puzzleAutoOffset)
    /**
     * Both getters return what setPositionPieces last stored, so they stay 0 until the first piece
     * has been placed.
     */
    val gameLayoutMaxHeight : Int
        get() = gameLayoutHeight
    val gameLayoutTopMargin : Int
        get() = gameLayoutFromTop

    /**
     * Reads the chapter from the "chapter" extra, defaulting to 1, and makes it current before
     * inflating the layout. Every handler below then acts on gameManager.currChapter. The first
     * round opens in the solved view when that chapter's status is CLEARED.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val chapter = intent.getIntExtra("chapter",1)
        gameManager.setCurrentChpater(chapter)
        setContentView(R.layout.activity_puzzle)
        gameLayout = findViewById(R.id.game_layout)
        imageView = findViewById(R.id.ivImage)
        imageViewPath = findViewById(R.id.ivPathImage)
        btnShowOriginal = findViewById(R.id.btnShowOriginal)
        btnPrevChapter = findViewById(R.id.btnPrevChapter)
        btnPrevChapterBottom = findViewById(R.id.btnPrevChapterBottom)
        btnPrevChapterBottom2 = findViewById(R.id.btnPrevChapterBottom2)
        btnNextChapter = findViewById(R.id.btnNextChapter)
        btnNextChapterBottom = findViewById(R.id.btnNextChapterBottom)
        btnSetting = findViewById(R.id.btnSetting)
        btnRetry = findViewById(R.id.btnRetry)
        btnPlayAD = findViewById(R.id.btnPlayAD)
        btnPlayADUnlock = findViewById(R.id.btnPlayADUnlock)


        // One button toggles both ways: while the original photo is shown it fades back to the
        // pieces, and when gameManager.isPlaying() is true it fades to the photo. In any other
        // state the tap does nothing.
        btnShowOriginal.setOnClickListener {
            if (MainActivity.comm.STATUS_SHOW_ORIGINAL == gameManager.currGameStatus) {
                transitToGameMode(0L)
            }else if (gameManager.isPlaying()) {
                transitToOriginalImage(0L)
            }
        }
        // The top prev button and both bottom prev buttons pass the current chapter, as do both
        // next buttons. goPrevChapter and goNextChapter apply their own status checks.
        btnPrevChapter.setOnClickListener {
            goPrevChapter(gameManager.currChapter)
        }
        btnNextChapter.setOnClickListener {
            goNextChapter(gameManager.currChapter)
        }
        btnPrevChapterBottom.setOnClickListener {
            goPrevChapter(gameManager.currChapter)
        }
        btnPrevChapterBottom2.setOnClickListener {
            goPrevChapter(gameManager.currChapter)
        }
        btnNextChapterBottom.setOnClickListener {
            goNextChapter(gameManager.currChapter)
        }
        // Restarts the same chapter unsolved, with a new shuffle. The Ready? and fade sequence
        // runs again unless the chapter is LOCKED.
        btnRetry.setOnClickListener {
            setChapterGame(gameManager.currChapter,false)
        }
        btnSetting.setOnClickListener {
            showSetting(gameManager.currChapter)
        }
        btnPlayAD.setOnClickListener(PlayADClickListener(this))
        btnPlayADUnlock.setOnClickListener(PlayADUnlockClickListener(this))

        val isClear = ( comm.CLEARED == gameManager.getChapterStatus(gameManager.currChapter))
        setChapterGame(gameManager.currChapter,isClear)

    }

    /**
     * Applies a pending ad result recorded in gameManager, then resets it with AD_WORK_CLEAR so
     * the same result is not applied again on the next resume. An unlock restarts the chapter
     * unsolved. An auto clear shows it solved and unlocks the next chapter. An image change stores
     * the chosen image and restarts. Any other value leaves the screen as it was.
     */
    override fun onResume() {
        super.onResume()
        val chapter = gameManager.currChapter
        val adWork = gameManager.getADWork()

        when (adWork) {
            comm.AD_WORK_UNLOCK -> {
                setChapterGame(chapter,false)
            }
            comm.AD_WORK_AUTOCLEAR -> {
                Log.d(MainActivity.TAG, "GameActivity ::::: OnResume   adWork = AD_WORK_AUTOCLEAR : chapter = $chapter")
                setChapterGame(chapter,true)
                // Keeps the unlocked chapter within getMaxChapter(); on the last chapter nothing
                // further is unlocked.
                if (chapter < ChapterList.getMaxChapter()) {
                    unlockChapter(chapter+1)
                }
            }
            comm.AD_WORK_CHANGE_IMAGE -> {
                val imageId = gameManager.getADImage(chapter)
                gameManager.setChapterImage(chapter,imageId)
                setChapterGame(chapter,false)
            }
        }

        gameManager.setADWork(comm.AD_WORK_CLEAR,0,0)

    }

    /**
     * Cancels both timers so no pending Ready? task or fade frame runs against a destroyed
     * activity. Only the latest transition Timer is held, since each earlier one was cancelled
     * when it was replaced.
     */
    override fun onDestroy() {
        readyTimer.cancel()
        transitionTimer?.cancel()
        super.onDestroy()
    }

    fun unlockChapter(chapter:Int) {
        gameManager.unlockChapterStatus(chapter)
    }

    /**
     * Rebuilds the board for a chapter. Work that needs view sizes waits in imageView.post until
     * after layout; the rest runs at once. With isClear true, pieces stay unshuffled and
     * invisible, the photo stays at full opacity and no Ready? or fade is scheduled.
     */
    fun setChapterGame(chapter:Int,isClear:Boolean) {
        // 초기 변수 정의 및 초기화
        if (this::pieces.isInitialized) {
            for ( piece in pieces ) {
                gameLayout.removeView(piece)
            }
            pieces.clear()
        }
        // The status must be set before showPrevNextButton and showBottomArea below, because both
        // read it.
        if (isClear) {
            gameManager.setGameStatus(comm.STATUS_CLEAR)
        }else {
            gameManager.setGameStatus(comm.STATUS_READY)
        }
        // 게임 준비
        val imageId = gameManager.getGameImage(chapter)

        // 이미지 Scroll 위치 구하기
        val chapterInfo = ChapterList.getChapterInfoByImageId(chapter,imageId)
        Log.d(MainActivity.TAG, "GameActivity :: chapterInfo.scrolly = "+chapterInfo.scrolly)
        // 원본 사진 Bitmap 생성
        val photoBitmap: Bitmap = BitmapFactory.decodeResource(resources, imageId)
        Log.d(MainActivity.TAG, "GameActivity :: photoBitmap.w = "+photoBitmap.width+", photoBitmap.h = "+photoBitmap.height)

        // 사진 Bitmap 을 원하는 위치에서 정사각형으로 자름
        val croppedBitmap = Bitmap.createBitmap(photoBitmap, 0, chapterInfo.scrolly, photoBitmap.width, photoBitmap.width)
        Log.d(MainActivity.TAG, "GameActivity :: croppedBitmap.w = "+croppedBitmap.width+", croppedBitmap.h = "+croppedBitmap.height)

        // 자른 이미지를 화면에 세팅
        imageView.setImageBitmap(croppedBitmap)
        // Restores full opacity because a previous round's fade may have left the photo near 0.
        imageView.setAlpha(1f)

        // 퍼즐 유형, 가로세로 칸수 가져오기
        val gameInfo = ChapterList.getChapter(chapter).gameInfo
        val puzzleType = gameInfo.type
        val cols = gameInfo.cols
        val rows = gameInfo.rows

        var tvChapter = findViewById<TextView>(R.id.tv_GameChapter)
        var tvChapterInfo = findViewById<TextView>(R.id.tv_GameInfo)
        tvChapter.setText("CHAPTER "+chapter)
        if ( 1 == gameInfo.type ) {
            tvChapterInfo.setText("Jigsaw Puzzle  " + gameInfo.cols * gameInfo.rows + " pieces")
        }else if ( 2 == gameInfo.type ) {
            tvChapterInfo.setText("Slide Puzzle  " + gameInfo.cols + " X " + gameInfo.rows)
        }

        showPrevNextButton(chapter)

        showBottomArea(chapter)

        // Runs after imageView is laid out, because splitImage sizes the pieces from its measured
        // size and image matrix. Each piece is added, positioned and then made fully transparent,
        // so the later fade reveals it.
        imageView.post(Runnable {

            // 퍼즐로 자르기 위해 Bitmap 을 View 와 같은 크기로 다시 설정 (imageView 사이즈를 알 수 없어서다시 설정해야함)
            pieces = splitImage(puzzleType, cols, rows)
            // One TouchListener instance serves every piece of this round.
            val touchListener = TouchListener(this@GameActivity,puzzleType)

            // A cleared chapter keeps the split order, so every piece stays at its home position.
            if ( !isClear ) {
                //퍼즐 섞기
                if (1 == puzzleType) {
                    // For the jigsaw, shuffling only changes the order in which pieces are added,
                    // and so which ones lie on top. Their positions are randomised separately in
                    // setPositionPieces.
                    Collections.shuffle(pieces)
                } else if (2 == puzzleType) {
                    suffleSlidePuzzle(gameInfo, pieces)
                }
            }

            // View 를 화면에 표시
            for ( piece in pieces ) {
                piece.setOnTouchListener(touchListener)
                gameLayout.addView(piece)
                // Must follow addView: gameLayout assigns the piece its layoutParams when it is
                // added, and setPositionPieces casts them to RelativeLayout.LayoutParams.
                setPositionPieces(puzzleType,gameLayout,piece)
                piece.alpha = (0f)
            }

            // Drawn last because it reads the pieces' outline paths and sizes. The outline starts
            // transparent like the pieces.
            drawPuzzlePathOutline(chapter)

        })

        // A locked chapter gets neither the fade nor the Ready? text, so it stays in READY with
        // the photo shown.
        if (!isClear && comm.LOCKED != gameManager.getChapterStatus(chapter)) {
            transitToGameMode(TRANSITION_DELAY)             // 3초 후에 퍼즐조각 표시
            showReady(SHOW_READY_DELAY)                                // 1.5초 후에 Ready? 글자 표시
            hideReady(HIDE_READY_DELAY)                               // 2.8초 후에 Ready? 글자 감추기
        }

        // 클리어 설명 감추고, 클리어 상태면 사진 설명 표시
        runOnUiThread {
            // Called on the UI thread, so this block runs immediately. The clear description is
            // always hidden; the photo description is shown only for a round that opens already
            // cleared.
            val llPhotoDesc = findViewById<LinearLayout>(R.id.ll_ClearDesc)
            llPhotoDesc.visibility = View.INVISIBLE

            if ( isClear ) {
                val llPhotoDesc = findViewById<LinearLayout>(R.id.ll_PhotoDesc)
                llPhotoDesc.visibility = View.VISIBLE
            }else {
                val llPhotoDesc = findViewById<LinearLayout>(R.id.ll_PhotoDesc)
                llPhotoDesc.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Uses 0.2 alpha for disabled buttons and 0.6 for enabled ones. Both top buttons stay disabled
     * during READY and SHOW_ORIGINAL. Otherwise next is enabled only when a later chapter exists
     * and this chapter is CLEARED, and prev is enabled for any chapter above 1.
     */
    fun showPrevNextButton(chapter:Int) {
        // 이전, 다음 버튼 활성여부
        val gameStatus = gameManager.currGameStatus
        val chapterStatus = gameManager.getChapterStatus(chapter)
        btnNextChapter.setAlpha(0.2F)
        btnNextChapter.setClickable(false)
        if (comm.STATUS_READY == gameStatus || comm.STATUS_SHOW_ORIGINAL == gameStatus) {
            btnNextChapter.setAlpha(0.2F)
            btnPrevChapter.setAlpha(0.2F)
            btnNextChapter.setClickable(false)
            btnPrevChapter.setClickable(false)
        }else {
            // 마지막 챕터가 아니고 클리어한 챕터면 다음 버튼 활성화
            if ( ChapterList.getMaxChapter() > chapter &&  comm.CLEARED == chapterStatus) {
                btnNextChapter.setAlpha(0.6F)
                btnNextChapter.setClickable(true)
            }

            // 이전 버튼은  첫 챕터가 아니면 활성화
            if ( 1 < chapter ) {
                btnPrevChapter.setAlpha(0.6F)
                btnPrevChapter.setClickable(true)
            } else {
                btnPrevChapter.setAlpha(0.2F)
                btnPrevChapter.setClickable(false)
            }
        }

    }
    /**
     * Hides all four bottom panels, then shows at most one group. A LOCKED chapter gets the lock
     * block and unlock bar. A CLEARED chapter outside PLAYING and READY gets the cleared bar.
     * PLAYING status otherwise gets the play bar, which includes a CLEARED chapter being replayed;
     * a CLEARED chapter in READY shows nothing.
     */
    fun showBottomArea(chapter:Int) {
        val gameStatus = gameManager.currGameStatus
        val chapterStatus = gameManager.getChapterStatus(chapter)
        val clBottomArea = findViewById<ConstraintLayout>(R.id.cl_BottomArea)
        val clBottomAreaCleared = findViewById<ConstraintLayout>(R.id.cl_BottomAreaCleared)
        val clBottomUnlock = findViewById<ConstraintLayout>(R.id.cl_BottomUnlock)
        val clLockedBlock = findViewById<ConstraintLayout>(R.id.cl_lockBlock)

        clBottomArea.setVisibility(View.INVISIBLE)
        clBottomAreaCleared.setVisibility(View.INVISIBLE)
        clBottomUnlock.setVisibility(View.INVISIBLE)
        clLockedBlock.setVisibility(View.INVISIBLE)
        if (comm.LOCKED == chapterStatus) {
            clLockedBlock.setVisibility((View.VISIBLE))
            clBottomUnlock.setVisibility((View.VISIBLE))
        } else if (comm.CLEARED == chapterStatus && comm.STATUS_PLAYING != gameStatus && comm.STATUS_READY != gameStatus) {
            clBottomAreaCleared.setVisibility((View.VISIBLE))
            // On the last chapter the bottom next button is hidden, and on chapter 1 the second
            // bottom prev button is hidden.
            if ( ChapterList.getMaxChapter() <= chapter) {
                btnNextChapterBottom.setVisibility(View.INVISIBLE)
            }else {
                btnNextChapterBottom.setVisibility(View.VISIBLE)
            }
            if ( 1 >= chapter) {
                btnPrevChapterBottom2.setVisibility(View.INVISIBLE)
            }else {
                btnPrevChapterBottom2.setVisibility(View.VISIBLE)
            }

        } else if(comm.STATUS_PLAYING == gameStatus) {
            clBottomArea.setVisibility((View.VISIBLE))
        }
    }
    fun showSetting(chapter:Int) {
        // Ignored while the status is READY; otherwise opens SettingActivity with the current
        // chapter in the "chapter" extra.
        if (comm.STATUS_READY == gameManager.currGameStatus)  return
        var settingIntent = Intent(this, SettingActivity::class.java)
        settingIntent.putExtra("chapter", chapter)
        startActivity(settingIntent)
    }

    fun goNextChapter(chapter:Int) {
        // Does nothing during READY or on the last chapter. Otherwise it writes the next chapter's
        // own status back through setChapterStatus. It then opens that chapter solved when
        // testmode is on or the chapter is CLEARED, and fresh otherwise.
        if ( comm.STATUS_READY == gameManager.currGameStatus) return
        var chapter = chapter
        val nextChapter = chapter + 1
        if (ChapterList.getMaxChapter() >= nextChapter) {
            gameManager.setChapterStatus(nextChapter,gameManager.getChapterStatus(nextChapter))
            chapter = nextChapter
            setChapterGame(chapter , (testmode || comm.CLEARED == gameManager.getChapterStatus(chapter)))
        }
    }
    fun goPrevChapter(chapter:Int) {
        // Blocked during READY unless the current chapter is LOCKED. A locked chapter stays in
        // READY, so without this exception a player could not step back from it. Chapter 1 has no
        // previous chapter.
        if ( comm.LOCKED != gameManager.getChapterStatus(chapter) && comm.STATUS_READY == gameManager.currGameStatus) return
        var _chapter = chapter -1
        if (1<= _chapter) {
            gameManager.setChapterStatus(_chapter,gameManager.getChapterStatus(_chapter))
            showBottomArea(_chapter)
            // The previous chapter always opens in the solved view, whatever its stored status.
            setChapterGame(_chapter, true)
        }
    }

    fun adAutoClearCallback(money:Int) {
        // Marks the current chapter CLEARED without rebuilding the board. onResume rebuilds it
        // when gameManager reports AD_WORK_AUTOCLEAR.
        val currChapter = gameManager.currChapter
        gameManager.setChapterStatus(currChapter , comm.CLEARED)
    }
    fun adUnlockCallback(money:Int) {
        // Marks the current chapter UNLOCKED only; the board is rebuilt in onResume when the ad
        // work is AD_WORK_UNLOCK.
        val currChapter = gameManager.currChapter
        gameManager.setChapterStatus(currChapter , comm.UNLOCKED)
    }

    /**
     * Ready? 표시 Timer 함수
     * @var delay 표시 대기 ms (1000 ms = 1초)
     */
    fun showReady(delay:Long) {
        // Both Ready? tasks share readyTimer, so the single cancel in onDestroy stops whichever is
        // still pending. The colour is resolved here and passed to the task.
        val color = ContextCompat.getColor(this,R.color.gameReady)
        val tasker = ShowReadyStartTasker(this, color)
        readyTimer.schedule(tasker, delay)
    }
    /**
     * Ready? 표시 감추기 Timer 함수
     * @var delay 표시 대기 ms (1000 ms = 1초)
     */
    fun hideReady(delay:Long) {
        val tasker = HideReadyStartTasker(this)
        // Delays for both tasks are counted from their own schedule calls, which setChapterGame
        // makes back to back, so 2800 ms hides the text 1.3 s after it appears.
        readyTimer.schedule(tasker, delay)
    }

    /**
     * Draws the board outline on a new bitmap the size of imageViewPath and leaves that view
     * transparent; the fade to game mode raises its alpha. It needs the pieces built and
     * imageViewPath laid out, because Bitmap.createBitmap throws on a zero width or height.
     */
    fun drawPuzzlePathOutline(chapter: Int) {
        val gameInfo = ChapterList.getChapter(chapter).gameInfo
        val puzzleType = gameInfo.type
        val cols = gameInfo.cols
        val rows = gameInfo.rows

        val bitmap = Bitmap.createBitmap( imageViewPath.getWidth(),imageViewPath.getHeight(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val imageXLeft = imageViewPath.left
        val imageYTop = imageViewPath.top

        puzzlePathPaint.setColor(ContextCompat.getColor(this, R.color.puzzlePath))
        puzzlePathPaint.style = Paint.Style.STROKE
        puzzlePathPaint.setStrokeWidth(resources.getDimension(R.dimen.puzzleOutlineStrokeWidth2))

        if (1 == puzzleType) {

            for ( piece in pieces ) {
                val outlinePath = piece.getOutlinePath()
                // orig_x and orig_y are in the pieces' layout coordinates, so subtracting
                // imageViewPath's left and top maps them into the outline bitmap. Path.offset
                // shifts the path returned by getOutlinePath in place.
                outlinePath.offset(piece.orig_x.toFloat() - imageXLeft, piece.orig_y.toFloat() - imageYTop)
                canvas.drawPath(outlinePath, puzzlePathPaint)
            }
        }else if (2 == puzzleType) {
            // The slide puzzle gets a single rectangle spanning cols × rows cells. Its pieces have
            // no tab margins, so all share the first piece's w and h. With 3 columns of 333 px,
            // the box runs from x = 6 to x = 1005.
            val piece = pieces.get(0)
            val pieceWidth: Int = piece.w
            val pieceHeight: Int = piece.h
            val yLen = pieceHeight * rows.toFloat()
            val xLen = pieceWidth * cols.toFloat()
            val path = Path()
            path.moveTo(6F,0F)
            path.lineTo(xLen+6F,0F)
            path.lineTo(xLen+6F,yLen)
            path.lineTo(6F,yLen)
            path.lineTo(6F,0F)

            path.close()

            canvas.drawPath(path, puzzlePathPaint)

        }

        imageViewPath.setImageBitmap(bitmap)
        imageViewPath.setAlpha( 0f)

    }

    /**
     * 퍼즐 조각을 흐리게 하고 원본 사진을 보여준다
     * @param delay 시작 delay time : ms
     */
    fun transitToOriginalImage(delay:Long) {
        // Fades from the pieces back to the photo. Each frame calls transitImageToPlay with foward
        // false, which raises the photo and lowers the outline and pieces by 0.1. When the photo
        // reaches 1, showHintMode cancels the timer. The status becomes SHOW_ORIGINAL at once,
        // before the first frame.
        val tr_Timer = Timer()
        val tr_Task: TimerTask = object : TimerTask() {
            override fun run() {
                // Every TRANSITION_FRAME_DELAY ms until the timer is cancelled, the Timer's thread
                // hands a frame to the UI thread, which owns the views and pieces.
                runOnUiThread { transitImageToPlay(tr_Timer,false) }
            }
        }

        // Full opacity marks the photo view; transitToGameMode dims the button to 0.3 again.
        btnShowOriginal.setAlpha(1f)
        gameManager.setGameStatus(comm.STATUS_SHOW_ORIGINAL)
        transitionTimer?.cancel()
        transitionTimer = tr_Timer
        tr_Timer.schedule(tr_Task, delay, TRANSITION_FRAME_DELAY)

    }

    /**
     * 원본 사진을 보여주던 걸 원래 퍼즐 게임화면으로 돌리고 퍼즐게임을 시작한다
     * @param delay 시작 delay time : ms
     */
    fun transitToGameMode(delay:Long) {
        // Starts the fade from the photo to the pieces on a new Timer after delay, repeating every
        // TRANSITION_FRAME_DELAY ms. The Timer reaches the task wrapped in an AtomicReference. Any
        // fade still running is cancelled first, so two fades never change alpha together.
        val tr_Timer = Timer()
        val tasker = TransitToGameModeStartTasker(this,AtomicReference(tr_Timer))

        btnShowOriginal.setAlpha(0.3f)
        transitionTimer?.cancel()
        transitionTimer = tr_Timer
        tr_Timer.schedule(tasker, delay, TRANSITION_FRAME_DELAY)
    }

    /**
     * One fade frame. With foward true the outline and pieces rise and the photo falls by
     * TRANSITION_OPACITY; false does the reverse. Once the revealed side reaches 1, startGame or
     * showHintMode cancels the timer. From an outline at 0 and a photo at 1, the tenth forward
     * frame brings the outline to 1 and starts the game.
     */
    fun transitImageToPlay(timer:Timer,foward:Boolean) {

        var alpha = 1

        if (!foward)  alpha = -1

        imageViewPath.setAlpha(imageViewPath.alpha + TRANSITION_OPACITY * alpha)
        imageView.setAlpha(imageView.alpha - TRANSITION_OPACITY * alpha)
        for (piece in pieces) {
            piece.setAlpha(piece.alpha + TRANSITION_OPACITY * alpha)
        }

        if (foward) {
            // The end test reads the outline's alpha, not the pieces'; the pieces change in the
            // same steps, so they finish on the same frame only if they started at the same alpha.
            if (1f <= imageViewPath.alpha) {
                startGame(timer)
            }
        }else {
            if (1f <= imageView.alpha) {
                showHintMode(timer)
            }
        }

    }

    /**
     * 타이머 종료. 정상적으로 게임 시작.
     */
    fun startGame(timer:Timer) {
        // Cancels first so no further fade frames run. The status is set before the UI update,
        // which runs at once on the UI thread and reads it.
        timer.cancel()
        gameManager.setGameStatus(comm.STATUS_PLAYING)
        // Frames already run on the UI thread, so this block runs immediately. It shows the
        // original button and the play bar and hides the Ready? text.
        runOnUiThread {
            // 원본보기 버튼 표시
            btnShowOriginal.setVisibility(View.VISIBLE)

            // Bottom Layout 보이기
            val clBottomArea = findViewById<ConstraintLayout>(R.id.cl_BottomArea)
            clBottomArea.setVisibility((View.VISIBLE))

            // Ready? 글자 숨기기
            val llGameStatus = findViewById<LinearLayout>(R.id.ll_GameStatus)
            llGameStatus.setVisibility(View.INVISIBLE)

            // With status PLAYING, prev and next follow showPrevNextButton's chapter rules, and
            // showBottomArea keeps the play bar even for a CLEARED chapter.
            showPrevNextButton(gameManager.currChapter)
            showBottomArea(gameManager.currChapter)
        }
    }

    fun showHintMode(timer:Timer) {
        // Only stops the fade. The photo stays shown with status SHOW_ORIGINAL until
        // btnShowOriginal fades back to the pieces.
        timer.cancel()
    }

    /**
     * ImageView 를 퍼즐 조각으로 자른다
     *
     * @return puzzle piece 여러개를 담는 ArrayList
     */
    private fun splitImage(puzzleType: Int, cols: Int, rows: Int): ArrayList<PuzzlePiece> {
        // Cuts the photo as displayed in ivImage into cols × rows pieces. It scales the bitmap to
        // its on-screen size and trims the absolute x and y offset from each side. For each cell
        // it copies a rectangle with room for tabs, masks it to the piece outline and strokes the
        // edge twice. Pieces are added row by row, so the last one is the bottom-right cell.
        val piecesX = cols
        val piecesY = rows
        val pieces = ArrayList<PuzzlePiece>(piecesX * piecesY)
        val imageView = findViewById<ImageView>(R.id.ivImage)
        val bdInfo = getBitmapPositionInsideImageView(imageView)
        val bdX = bdInfo[0]
        val bdY = bdInfo[1]
        val bdW = bdInfo[2]
        val bdH = bdInfo[3]
        // Example: an image scaled to 1100 px wide in a 1000 px view gives bdX = (1000 − 1100) / 2
        // = −50, so 50 px is trimmed from each side and _bdW is 1000.
        val _bdW = bdW - Math.abs(bdX)*2
        val _bdH = bdH - Math.abs(bdY)*2
        // Integer division drops the remainder: 1000 px over 3 columns gives 333 px pieces and
        // leaves the last pixel column unused.
        val pieceWidth: Int = _bdW / piecesX
        val pieceHeight: Int = _bdH / piecesY

        val drawable = imageView.drawable
        val bitmap = ( drawable as BitmapDrawable ).bitmap
        val bitmapScaledFull = Bitmap.createScaledBitmap(bitmap,bdW,bdH,true)
        // bitmapScaled holds exactly the trimmed area that the cell grid below walks over.
        val bitmapScaled =Bitmap.createBitmap(bitmapScaledFull,Math.abs(bdX),Math.abs(bdY),_bdW,_bdH)

        val outStorke = Paint()
        outStorke.setColor(-2130706433) // Pure White + 80 Alpha
        outStorke.style = Paint.Style.STROKE
        outStorke.setStrokeWidth(resources.getDimension( R.dimen.puzzleStrokeWidth1))

        val outStorke_dark = Paint()
        outStorke_dark.setColor(Int.MIN_VALUE) // Pure Black + 80 Alpha
        outStorke_dark.style = Paint.Style.STROKE
        outStorke_dark.setStrokeWidth(resources.getDimension( R.dimen.puzzleStrokeWidth2))
        var yCoord = 0
        for (i in 0 until piecesY) {

            var xCoord = 0
            for (j in 0 until piecesX) {

                // All tab measures come from pieceWidth alone, so horizontal and vertical tabs
                // have the same size and depth, bh = 0.32 × pieceWidth.
                var bw = pieceWidth * BUMP_WIDTH_RATIO                 // 이게 크면 교구가 더 깊이들어가고, 작으면 꼬리가 얇아진다  // 0.3 처럼 low ratio  입력
                var bott_xsplitMax = pieceWidth - (bw*2)
                var bh = bott_xsplitMax * BUMP_HEIGHT_RATIO                 // 꼬리길이나 돌기 높이                          // 0.8 처럼 low ratio  입력
                val bmw_max = bott_xsplitMax * BUMP_WIDTH_MAX_RATIO                // 윗부분 F 부분의 최대 width                    // 1.3 처럼 high ratio 입력
                val bw_min1 = bott_xsplitMax * BUMP_W_MIN1_RATIO                 // 교구의 아래 안쪽부분.. 가장 얇은 부분        // 0.1 ~ 0.3 low ratio 입력
                val bw_min2 = bott_xsplitMax * BUMP_W_MIN2_RATIO                 // min1 과 max 사이의 중심부        // 0.1 ~ 0.3  low ratio 입력
                val bw_min3 = bott_xsplitMax * BUMP_W_MIN3_RATIO                 // min2 과 max 사이의 max에 가까운 부분        // 0.3 ~ 0.5  low ratio 입력
                val bh_min1 = bh * BUMP_H_MIN1_RATIO
                val bh_min2 = bh * BUMP_H_MIN2_RATIO
                val bh_min3 = bh * BUMP_H_MIN3_RATIO

                // Jigsaw cells with a neighbour to the left or above get a margin of bh on that
                // side to hold the outward tab drawn there. Right and bottom edges get inward
                // notches, so they need no margin. Slide pieces have no margins.
                val xLeft = if (1 == puzzleType && 0 < j )  bh else  0F
                val yTop = if (1 == puzzleType && 0 < i) bh else 0F
                // For a 300 px piece with a 96 px left margin, xCenter = 96 + 90 + 60 = 246, which
                // is 150 px into the cell. yCenter is built from the same width terms, so it sits
                // pieceWidth / 2 below yTop.
                val xCenter = xLeft + bw + bott_xsplitMax / 2
                val yCenter = yTop + bw + bott_xsplitMax / 2
                // The piece bitmap spans its own cell plus any margin, so pieces on the left or
                // top edge are smaller than inner ones.
                val _xRight = pieceWidth + xLeft
                val _yBottom = pieceHeight + yTop
                val _pieceWidth = _xRight.toInt()
                val _pieceHeight = _yBottom.toInt()

                // XY Split (2D array splitting)
                var pieceBitmap = Bitmap.createBitmap(bitmapScaled, (xCoord-xLeft).toInt(), (yCoord-yTop).toInt(), _pieceWidth, _pieceHeight)


                val puzzlePiece = PuzzlePiece(applicationContext)
                puzzlePiece.setImageBitmap(pieceBitmap)
                // The home position is offset by imageView.left and imageView.top and shifted back
                // by the margin, so the drawn part of the bitmap lines up with the cell on the
                // photo.
                puzzlePiece.orig_x = (xCoord - xLeft).toInt() + imageView.left
                puzzlePiece.orig_y = (yCoord - yTop).toInt() + imageView.top
                puzzlePiece.w = _pieceWidth
                puzzlePiece.h = _pieceHeight
                puzzlePiece.col = j
                puzzlePiece.row = i
                // Shuffling and sliding change only the cur_ fields; orig_ stays the home cell,
                // which matchPos is compared against.
                puzzlePiece.cur_col = puzzlePiece.col
                puzzlePiece.cur_row = puzzlePiece.row

                puzzlePiece.cur_x = puzzlePiece.orig_x
                puzzlePiece.cur_y = puzzlePiece.orig_y

                // The bottom-right cell becomes the slide puzzle's single empty piece.
                if (2 == puzzleType) {
                    if ( i == piecesY-1 && j == piecesX-1) {
                        puzzlePiece.empty = true
                    }
                }

                // Starts transparent; the empty piece keeps this blank bitmap, so it shows nothing
                // and has no outline path.
                val outBitmap = Bitmap.createBitmap(_pieceWidth, _pieceHeight, Bitmap.Config.ARGB_8888)

                if ( !puzzlePiece.empty ) {

                    val puzPath = Path()

                    val canvas = Canvas(outBitmap)

                    // The outline is traced clockwise: top edge, right edge, bottom edge, left
                    // edge, each straight unless the jigsaw has a neighbour on that side.
                    puzPath.moveTo(
                            xLeft,
                            yTop)
                    // The top tab rises bh above yTop into the margin. It passes through the three
                    // neck control points on each side and the bmw_max-wide crown.
                    if (1 == puzzleType && 0 < i) {
                        puzPath.lineTo(
                                (xCenter - bw / 2),
                                yTop)
                        puzPath.cubicTo(
                                xCenter - bw_min1,
                                yTop - bh_min1,
                                xCenter - bw_min2,
                                yTop - bh_min2,
                                xCenter - bw_min3,
                                yTop - bh_min3
                        )
                        puzPath.cubicTo(
                                xCenter - (bmw_max / 2),
                                yTop - bh,
                                xCenter + (bmw_max / 2),
                                yTop -bh ,
                                xCenter + bw_min3,
                                yTop - bh_min3
                        )
                        puzPath.cubicTo(
                                xCenter + bw_min2,
                                yTop - bh_min2,
                                xCenter + bw_min1,
                                yTop - bh_min1,
                                xCenter + bw / 2,
                                yTop
                        )
                    }
                    puzPath.lineTo(
                            _xRight,
                            yTop)

                    // The right edge uses the same curve turned inward, cutting a notch of depth
                    // bh that the right neighbour's left tab fills.
                    if (1 == puzzleType && piecesX -1 > j) {
                        puzPath.lineTo(
                                _xRight,
                                yCenter - bott_xsplitMax / 2)
                        puzPath.cubicTo(
                                _xRight - bh_min1,
                                yCenter - bw_min1,
                                _xRight - bh_min2,
                                yCenter - bw_min2,
                                _xRight - bh_min3,
                                yCenter - bw_min3
                        )
                        puzPath.cubicTo(
                                _xRight - bh,
                                yCenter - (bmw_max / 2),
                                _xRight - bh,
                                yCenter + (bmw_max / 2),
                                _xRight - bh_min3,
                                yCenter + bw_min3
                        )
                        puzPath.cubicTo(
                                _xRight - bh_min2,
                                yCenter + bw_min2,
                                _xRight - bh_min1,
                                yCenter + bw_min1,
                                _xRight,
                                yCenter + bott_xsplitMax / 2
                        )
                    }
                    puzPath.lineTo(
                            _xRight,
                            _yBottom)
                    // The bottom notch mirrors the top tab, so the piece below fits its tab into
                    // it.
                    if (1 == puzzleType && piecesY -1 > i) {
                        puzPath.lineTo(
                                (xCenter + bott_xsplitMax / 2),
                                _yBottom)
                        puzPath.cubicTo(
                                xCenter + bw_min1,
                                _yBottom - bh_min1,
                                xCenter + bw_min2,
                                _yBottom - bh_min2,
                                xCenter + bw_min3,
                                _yBottom - bh_min3
                        )
                        puzPath.cubicTo(
                                xCenter + (bmw_max / 2),
                                _yBottom - bh,
                                xCenter - (bmw_max / 2),
                                _yBottom - bh,
                                xCenter - bw_min3,
                                _yBottom - bh_min3
                        )
                        puzPath.cubicTo(
                                xCenter - bw_min2,
                                _yBottom - bh_min2,
                                xCenter - bw_min1,
                                _yBottom - bh_min1,
                                xCenter - bw / 2,
                                _yBottom
                        )
                    }
                    puzPath.lineTo(
                            xLeft,
                            _yBottom)
                    // The left tab bulges outward into the left margin, matching the notch cut
                    // into the piece on the left.
                    if (1 == puzzleType && 0 < j) {
                        puzPath.lineTo(
                                xLeft,
                                yCenter + bott_xsplitMax / 2)
                        puzPath.cubicTo(
                                xLeft - bh_min1,
                                yCenter + bw_min1,
                                xLeft - bh_min2,
                                yCenter + bw_min2,
                                xLeft - bh_min3,
                                yCenter + bw_min3
                        )
                        puzPath.cubicTo(
                                xLeft - bh,
                                yCenter + (bmw_max / 2),
                                xLeft - bh,
                                yCenter - (bmw_max / 2),
                                xLeft - bh_min3,
                                yCenter - bw_min3
                        )
                        puzPath.cubicTo(
                                xLeft - bh_min2,
                                yCenter - bw_min2,
                                xLeft - bh_min1,
                                yCenter - bw_min1,
                                xLeft,
                                yCenter - bott_xsplitMax / 2
                        )
                    }
                    puzPath.lineTo(
                            xLeft,
                            yTop)

                    puzPath.close()

                    val maskPaint = Paint()
                    maskPaint.setColor(Color.WHITE)
                    maskPaint.style = Paint.Style.FILL

                    // The white filled path acts as a mask for the photo drawn next.
                    canvas.drawPath(puzPath, maskPaint)


                    // SRC_IN keeps the photo only where the mask was drawn, so everything outside
                    // the piece outline stays transparent.
                    maskPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))

                    canvas.drawBitmap(pieceBitmap, 0f, 0f, maskPaint)

                    // Both strokes follow the same path, and the dark one is drawn last, on top.
                    canvas.drawPath(puzPath, outStorke)
                    canvas.drawPath(puzPath, outStorke_dark)

                    // Stored for drawPuzzlePathOutline, which offsets it into the outline bitmap.
                    puzzlePiece.setOutlinePath(puzPath)

                }

                // Replaces the unmasked bitmap set when the piece was created.
                puzzlePiece.setImageBitmap(outBitmap)

                // Adding imageviews to arraylist
                pieces.add(puzzlePiece)

                // Cells advance by the whole pieceWidth and pieceHeight; margins affect only the
                // copied rectangle.
                xCoord += pieceWidth
            }
            yCoord += pieceHeight
        }
        return pieces
    }

    private fun getBitmapPositionInsideImageView(imageView: ImageView?): IntArray {
        // Returns left, top, width and height of the drawable as the ImageView draws it, or four
        // zeros when there is no view or drawable. Size is the intrinsic size times the image
        // matrix scale, and position assumes centring. A 1080 px square scaled by 0.925 in a 1000
        // × 1200 view gives size 999, left 0 and top 100.
        val ret = IntArray(4)
        if (imageView == null || imageView.getDrawable() == null) {
            return ret
        }

        // Get image matrix values and place them in an array
        val f = FloatArray(9)
        imageView.imageMatrix.getValues(f)

        // Extract the scale values using the constants (if aspect ratio maintained, scaleX == scaleY)
        val scaleX = f[Matrix.MSCALE_X]
        val scaleY = f[Matrix.MSCALE_Y]

        // Get the drawable (could also get the bitmap behind the drawable and getWidth/getHeight)
        val d: Drawable = imageView.getDrawable()
        val origW = d.intrinsicWidth
        val origH = d.intrinsicHeight

        // Calculate the actual dimensions
        val actW = Math.round(origW * scaleX)
        val actH = Math.round(origH * scaleY)

        ret[2] = actW
        ret[3] = actH

        // Get image position
        // We assume that the image is centered into ImageView
        val imgViewW: Int = imageView.getWidth()
        val imgViewH: Int = imageView.getHeight()

        // Integer division drops the half pixel, as in (1000 − 999) / 2 = 0.
        val top = (imgViewH - actH) / 2
        val left = (imgViewW - actW) / 2

        ret[0] = left
        ret[1] = top

        return ret
    }

    /**
     * View 조각을 배치한다. 직소 퍼즐은 화면 아래쪽에 가로 위치를 랜덤하게 배치한다.
     *
     * @param gameLayout 부모 ViewGroup
     * @param piece View 조각
     */
    fun setPositionPieces(gameType: Int, gameLayout: RelativeLayout, piece: PuzzlePiece) {

        // Rewritten on every call so the getters reflect the last measured layout height.
        gameLayoutHeight = gameLayout.height
        gameLayoutFromTop = 0

        val layoutParams = piece.layoutParams
                 as RelativeLayout.LayoutParams

        if ( 1 == gameType ) {

            // Jigsaw pieces land along the bottom edge of gameLayout at a random x in [0, width −
            // piece.w). Random.nextInt throws if a piece is as wide as the layout or wider.
            layoutParams.leftMargin = Random().nextInt(gameLayout.width - piece.w)
            layoutParams.topMargin = gameLayout.height - piece.h
            piece.layoutParams = layoutParams

        }else if (2 == gameType) {

            // Slide pieces go to cur_x and cur_y, which suffleSlidePuzzle has already moved.
            layoutParams.leftMargin = piece.cur_x
            layoutParams.topMargin = piece.cur_y
            piece.layoutParams = layoutParams

        }

    }

    /**
     * 슬라이드 퍼즐 섞기
     * 현재위치를 기반으로 좌우상하 이동할 수 있는 경우 빈조각과 자리를 바꿔서 섞는다.
     * @param pieces puzzle piece ArrayList
     */
    fun suffleSlidePuzzle(gameInfo:GameInfo , pieces: ArrayList<PuzzlePiece>) {

        // Shuffles by making random legal moves with the empty piece starting from the solved
        // board, so the result can always be solved. Each step collects the empty piece's in-grid
        // neighbours, leaving out the cell it just came from, and swaps with one chosen at random,
        // without moving views. For a 3 × 3 grid shuffleTotal is 81 and 82 moves are made; the
        // while body runs once.
        var diffLevel = 1
        var shuffleArr = arrayOf(0,0)
        var pastShuffleArr = arrayOf(-1, -1)

        // splitImage adds the bottom-right cell last, so this is the empty piece.
        var emptyPiece = pieces.get(pieces.size - 1)
        var shuffled = false            // 목표 달성 밎 무한루프 빠져나가기 위해

        var shuffleTotal = gameInfo.cols * gameInfo.rows * ( gameInfo.cols * gameInfo.rows )
        var avPostArr = ArrayList<Array<Int>>()
        while(!shuffled) {
            for ( count in 0..shuffleTotal){
                // 어는 방향으로 이동하면 될지 계산 필요
                // 1. 좌측끝이 아니어야 함(왼쪽으로 갈수있음) & 이전위치가 자신의 왼쪽이 아니어야함(이전 셔플동작이 오른쪽이 아니어야함)
                // 2. 위쪽이 아니어야 함(위쪽으로 갈 수 있음) & 이전 위치가 자신의 위쪽이 아니어야 함
                // 3. 오른쪽 끝이 아니어야 함(오른쪽으로 갈 수있음)  & 이전위치가 자신의 오른쪽이 아니어야함 (이전 셔플동작이 왼쪽이 아니어야함)
                // 4. 아래쪽 끝이 아니어야 함(아래쪽으로 갈 수 있음) & 이전위치가 자신의 아래쪽이 아니어야 함
                avPostArr.clear()
                val curr_row_up = arrayOf(emptyPiece.cur_col,emptyPiece.cur_row -1)
                val curr_row_down = arrayOf(emptyPiece.cur_col,emptyPiece.cur_row + 1)
                val curr_col_right = arrayOf(emptyPiece.cur_col+1,emptyPiece.cur_row)
                val curr_col_left = arrayOf(emptyPiece.cur_col-1,emptyPiece.cur_row)
                // 2. 위쪽 끝이 아니어야 함(위쪽으로 갈 수 있음) & 이전 위치가 자신의 위쪽이 아니어야 함
                if ( ( 0 <= (emptyPiece.cur_row - diffLevel) ) && checkDiff(curr_row_up,pastShuffleArr)) {
                    avPostArr.add(curr_row_up)
                }
                // 4. 아래쪽 끝이 아니어야 함(아래쪽으로 갈 수 있음) & 이전 위치가 자신의 아래쪽이 아니어야 함
                if ( ( (gameInfo.rows-1) >= ( emptyPiece.cur_row + diffLevel) ) && checkDiff(curr_row_down,pastShuffleArr)) {
                    avPostArr.add(curr_row_down)
                }
                // 1. 좌측 끝이 아니어야 함(왼쪽으로 갈 수 있음) & 이전위치가 자신의 왼쪽이 아니어야함
                if ( ( 0 <= (emptyPiece.cur_col - diffLevel) ) && checkDiff(curr_col_left,pastShuffleArr)) {
                    avPostArr.add(curr_col_left)
                }
                // 3. 오른쪽 끝이 아니어야 함(오른쪽으로 갈 수 있음) & 이전위치가 자신의 오른쪽이 아니어야함
                if ( ( (gameInfo.cols-1) >= ( emptyPiece.cur_col + diffLevel) ) && checkDiff(curr_col_right,pastShuffleArr)) {
                    avPostArr.add(curr_col_right)
                }
                // Random.nextInt throws when avPostArr is empty.
                shuffleArr = avPostArr.get( Random().nextInt(avPostArr.size))

                // Linear search for the piece in the chosen cell. The returned cell is where the
                // empty piece was, so the next step will not move straight back.
                for ( i in pieces) {
                    if (shuffleArr[0] == i.cur_col && shuffleArr[1] == i.cur_row) {
                        pastShuffleArr = switchPuzzle(emptyPiece,i,false)

                        break
                    }
                }
                // count reaches shuffleTotal only after its move, so the 0..shuffleTotal range
                // yields shuffleTotal + 1 moves.
                if ( count == shuffleTotal ) break
            }

            shuffled = true
        }

    }

    fun checkDiff(a:Array<Int>,b:Array<Int>):Boolean {
        // True when the two cells differ in column or row; a different row alone is enough.
        if ( a[0] != b[0] || a[1] != b[1] ) {
            return true
        }
        return false
    }

    /**
     * 슬라이드 퍼즐 슬라이드 기능
     * 터치한 조각이 빈 조각과 상하좌우로 붙어 있으면 자리를 바꾼다
     * @param p 터치한 조각
     */
    fun slidePuzzle(p:PuzzlePiece):Unit {
        // Finds the empty piece and, if p is directly left, right, above or below it, swaps them
        // and moves both views. A diagonal or distant tap, or a tap on the empty piece itself,
        // changes nothing. The loop stops at the first empty piece, the only one splitImage
        // creates.
        for (i in pieces) {

            if ( !i.empty) continue

            if ( i.cur_row == p.cur_row) {
                if ( p.cur_col == i.cur_col + 1 || p.cur_col == i.cur_col - 1) {
                    switchPuzzle(i,p,true)
                }
            }
            if ( i.cur_col == p.cur_col) {
                if ( p.cur_row == i.cur_row + 1 || p.cur_row == i.cur_row - 1) {
                    switchPuzzle(i,p,true)
                }
            }
            // 이게 상하좌우 요건 체크는 이렇게 하고, 이미지 이동시작
            break

        }

    }

    /**
     * 슬라이드 퍼즐 슬라이드 기능
     * 슬라이드로 이동할 경우 이동전(empty상태) 위치 curr_col,curr_row 반환
     * @param p1 , p2 조각
     * @return p1 의 이동 전 col,row
     */
    fun switchPuzzle(p1:PuzzlePiece,p2:PuzzlePiece,slide:Boolean):Array<Int> {
        // Swaps the grid cell and pixel position of two pieces. Views move only when slide is
        // true; during the shuffle they are placed later by setPositionPieces. Returns p1's cell
        // before the swap.
        var c1 = p1.cur_col
        var r1 = p1.cur_row
        var x1 = p1.cur_x
        var y1 = p1.cur_y
        p1.cur_col = p2.cur_col
        p1.cur_row = p2.cur_row
        p1.cur_x = p2.cur_x
        p1.cur_y = p2.cur_y
        p2.cur_col = c1
        p2.cur_row = r1
        p2.cur_x = x1
        p2.cur_y = y1

        // Home is decided by pixel position, not by cell; the two agree because positions only
        // ever swap between cells.
        if ( p1.orig_x == p1.cur_x && p1.orig_y == p1.cur_y ) {
            p1.matchPos = true
        }else {
            p1.matchPos = false
        }
        if ( p2.orig_x == p2.cur_x && p2.orig_y == p2.cur_y ) {
            p2.matchPos = true
        }else {
            p2.matchPos = false
        }

        // 퍼즐조각의 실제 이동
        if ( slide ) {
            val p1layout = p1.layoutParams as  RelativeLayout.LayoutParams
            val p2layout = p2.layoutParams as  RelativeLayout.LayoutParams

            p1layout.leftMargin = p1.cur_x
            p1layout.topMargin = p1.cur_y
            p1.layoutParams = p1layout

            p2layout.leftMargin = p2.cur_x
            p2layout.topMargin = p2.cur_y
            p2.layoutParams = p2layout
        }

        return arrayOf(c1,r1)
    }

    /**
     * 퍼즐 게임의 클리어 여부를 판별하고, 클리어면 클리어 메시지를 표시한다
     * @param puzzleType
     */
    fun checkGameOver(puzzleType:Int) {
        // Only a full match of every piece leads to showClearText.
        if (isGameOver(puzzleType)) {
            showClearText()
        }
    }

    /**
     * 클리어 메시지 표시
     */
    fun showClearText() {
        // Hides the photo description, sets status CLEAR and refreshes the bottom panels. It then
        // records the chapter as CLEARED and starts ShowClearTextThread with the clear colour and
        // the chapter.
        val _chapter = gameManager.currChapter

        runOnUiThread {
            val llPhotoDesc = findViewById<LinearLayout>(R.id.ll_PhotoDesc)
            llPhotoDesc.visibility = View.INVISIBLE
        }

        gameManager.setGameStatus(comm.STATUS_CLEAR)
        showBottomArea(_chapter)

        gameManager.setChapterStatus(_chapter , comm.CLEARED)
        Log.d(MainActivity.TAG,"=================================================================================\r\n" +
                "   GAME CLEARD\r\n" +
                "=================================================================================")
        // Reset to 0 before the thread starts.
        flickerCount = 0
        val showClearTextThread = ShowClearTextThread(this, ContextCompat.getColor(this,R.color.gameClear),AtomicReference(_chapter))
        showClearTextThread.start()
    }

    /**
     * 퍼즐이 클리어 조건을 만족하는지 판별해서 return
     * @param gameType
     * @return true 클리어
     * @return false 클리어 아님
     */
    fun isGameOver(gameType:Int):Boolean {

        // True only when every piece has matchPos set, and both types test the same flag. For the
        // slide puzzle the empty piece is included. An empty list, or a gameType other than 1 or
        // 2, gives true.
        for (piece in pieces) {
            if(gameType == 1) {
                if (piece.matchPos) {
                }else {
                    return false
                }
            }else if (gameType == 2) {
                if ( !piece.matchPos )
                    return false
            }
        }

        return true

    }

}
