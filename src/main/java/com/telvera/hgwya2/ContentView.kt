package com.telvera.hgwya2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View

/**
 * Full-screen viewer for one image of a chapter. Nothing is drawn until init sets ready.
 */
class ContentView : View {
    var chapter: Int = 1
    var position: Int = 0
    var ready: Boolean = false

    var infoTextColor = 0
    var infoBGColor = 0
    var infoTextSize: Float = 0f
    var infoTextBarSize: Float = 0f
    var infoTextBarMarginTop: Float = 0f

    /**
     * Both managers are read from MainActivity once, when the view is constructed.
     */
    var adManager = MainActivity.adManager
    var gmManager = MainActivity.gmManager

    constructor(context: Context) : super(context)

    /**
     * Copies the info-bar style from ViewerActivity at this moment. Later changes there are not
     * picked up until init runs again.
     */
    fun init(ch: Int, pos: Int) {
        chapter = ch
        position = pos

        ready = true

        infoTextColor = ViewerActivity.infoTextColor
        infoBGColor = ViewerActivity.infoBGColor
        infoTextSize = ViewerActivity.infoTextSize
        infoTextBarSize = ViewerActivity.infoTextBarSize
        infoTextBarMarginTop = ViewerActivity.infoTextBarVerMatgin
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (!ready) return

        drawImage(canvas)
        drawImageInfo(canvas)
    }

    fun drawImage(canvas: Canvas?) {
        // 이름 이해하기 쉽게 새로 할당
        val img = ChapterList.getChapter(chapter).infoList[position].img

        // 썸네일 원본 이미지 및 사이즈 추출
        val bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, img)
        val bb_H: Float = bitmap.height.toFloat()
        val bb_W: Float = bitmap.width.toFloat()

        // 썸네일은 세로로 더 긴 형태이므로 비율값이 커야 하나, 실제 썸네일은 가로가 더 길기 때문에 비율을 계산해서 1보다 작다.
        // 그래서 실제 썸네일 비율 = 1 / 비율 로 계산해야 한다.
        var ratio: Float = bb_H / bb_W
        // For a landscape source, X takes the height and Y the width, so ratio = Y/X is never
        // below 1. A 1600x900 image gives X=900, Y=1600 and a ratio of about 1.78.
        var X: Float = bb_W
        var Y: Float = bb_H
        var reverse = false
        if(1 > ratio) {
            reverse = true
            X = Y
            Y = bb_W
        }

        // 일반적으로는 이미지의 가로가 세로보다 길기 대문에 썸네일의 비율은 1보다 작다.
        // 반면 폰 화면은 롱폰트로 일반화 되었기 때문에 이미지의 비율과는 정 반대의 개념이다.
        // 그래서 계산하기 쉽게 실제 이미지는 가로세로를 서로 반전 시킨 형태인 것으로 가정한다.
        ratio = Y/X

        // 이미지의 크기를 화면, 품질등에 맞도록 적절하게 변경 한다.
        // 1. 이미지의 가로가 화면의 세로 비율보다 더 작으면 화면의 가로 길이에 맞게 이미지를 조절한다.
        // 2. 이미지의 세로가 화면의 세로보다 더 길면은 비율의 차이에 따라 아래의 조건에 해당하면 화면의 가로 비율에 맞게 재조절 한다.
        // 3. 그 외에는 세로의 길이에 맞게 재조절 한다.
        var scale = MainActivity.screenWidth / X
        // Fit the width when the screen is relatively taller than the image. Otherwise fit the
        // height only when the image is taller by at least SCALE_DIFF_MAX, so small mismatches
        // still fill the width.
        if(MainActivity.screenRatio > ratio) {
            scale = MainActivity.screenWidth / X
        } else {
            val diff: Float = ratio - MainActivity.screenRatio

            if(MainActivity.comm.SCALE_DIFF_MAX <= diff) {
                scale = MainActivity.screenHeight / Y
            } else {
                scale = MainActivity.screenWidth / X
            }
        }

        // 기본 스케일링 계산
        val newBB_W: Int = (X * scale).toInt()
        val newBB_H: Int = (Y * scale).toInt()

        // 그리기 시작위치 계산을 위함
        var mX: Float = 0f
        var mY: Float = 0f

        var newBitmap: Bitmap
        // When swapped, the size is passed as (newBB_H, newBB_W) so the bitmap keeps its landscape
        // shape. newBB_W becomes the on-screen width only after the 90-degree turn below.
        if(reverse) {
            newBitmap = Bitmap.createScaledBitmap(bitmap, newBB_H, newBB_W, false)
        } else {
            newBitmap = Bitmap.createScaledBitmap(bitmap, newBB_W, newBB_H, false)
        }

        // 이미지를 좌/우 중앙으로 위치시킨다. 그 때문에 시작위치값이 화면의 가로 전체 폭을 기준으로 하고, 폭이 이미지보다 크면 그 크기 차이값의 절반 만큼이다.
        // 화면의 좌/우 폭이 남게 되는 경우에는 화면의 중앙에 위치하게 된다.
        if(MainActivity.screenWidth > newBB_W) {
            // Offsets use newBB_W, the width after rotation. A 1080-wide screen with newBB_W 900
            // gives mX 90. Only one axis is centred, and mY stays 0 when the width has room.
            mX = ((MainActivity.screenWidth - newBB_W)/2).toFloat()
        } else {
            mY = ((MainActivity.screenHeight - newBB_H)/2).toFloat()
        }

        // Rotation is applied to the already scaled bitmap, turning a landscape image to fill a
        // portrait screen.
        if(reverse) {
            newBitmap = newBitmap.rotate(90)
        }

        // 이미지 드로잉 능률을 기본적으로 적용한다.
        val mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.isFilterBitmap = true
        mPaint.isDither = true
        canvas?.drawBitmap(newBitmap, mX, mY, mPaint)
    }

    fun drawImageInfo(canvas: Canvas?) {
        val mPaint = Paint()
        mPaint.color = infoBGColor
        canvas?.drawRect(0f, MainActivity.screenHeight - infoTextBarSize, MainActivity.screenWidth, MainActivity.screenHeight, mPaint)

        val mPaintText = Paint()
        mPaintText.isAntiAlias = true
        mPaintText.color = infoTextColor
        mPaintText.textAlign = Paint.Align.CENTER
        mPaintText.textSize = infoTextSize
        mPaintText.typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL)

        // 중앙이므로 (전체 폭 / 2) 임
        val chapterInfo = "CHAPTER " + chapter + "     " + (position+1) + " / " + ChapterList.getChapter(chapter).infoList.size
        // With Align.CENTER, x is the text's centre. y is the baseline, infoTextBarMarginTop above
        // the bottom edge. position+1 shows a 1-based index.
        canvas?.drawText(chapterInfo, MainActivity.screenWidth / 2, MainActivity.screenHeight - infoTextBarMarginTop, mPaintText)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 누르기 시작
                clickImage(event)

            }
        }

        // Returning true for every action keeps this view receiving the rest of the gesture,
        // though only ACTION_DOWN is acted on.
        return true
    }

    fun clickImage(event: MotionEvent) {
        val x: Float = event.x

        // The left third goes back, the right third goes forward and the middle third does
        // nothing. On a 1080-wide screen, x ≤ 360 goes back and x ≥ 720 goes forward.
        if(MainActivity.screenWidth / 3 >= x) {
            prevImage()
        } else if((MainActivity.screenWidth / 3) * 2 <= x) {
            nextImage()
        }
    }

    fun nextImage() {
        val size = ChapterList.getChapter(chapter).infoList.size
        position++
        if(size <= position) {
            // Past the last image, move to the first image of the next chapter.
            position = 0
            chapter++

            // 한 싸이클을 모두 돌았다면 다시 처음(Ch.1)으로 돌아 간다.
            // 다시 처음으로 돌아 가는 경우는 다음 개념이 있다.
            // 1. 단순하게 모든 컨텐츠를 한번 다 플레이 한 후(골인!), 다시 처음으로 되돌려 보낸 후 즐길 수 있도록 한다.
            // 2. 진행하지 못한 챕터가 있는 경우에는 자연스럽게 완결 된 챕터로 되돌려 보낸다.

            // 첫번째 경우는 별도로 처리하지 않고 최대치 보다 크면을 사용해서 자연스럽게 처리
            if(ChapterList.getMaxChapter() < chapter) {
                // Going beyond maxChapter wraps to chapter 1.
                chapter = 1
            } else {
                // 최대치 보다 작은 상태에서 '완결' 챕터가 아닌 투명한 상태라면 처음으로 되돌린다.
                val chapterStatus = MainActivity.gmManager.sfManager.getChapterStatus(chapter)
                // In test mode every chapter counts as cleared, so an existing next chapter is
                // always shown.
                val st = if (MainActivity.testmode) MainActivity.comm.CLEARED else chapterStatus

                if(MainActivity.comm.CLEARED != st) {
                    chapter = 1
                }
            }
        }
        invalidate()
    }

    fun prevImage() {
        position--
        if(0 > position) {
            // Before the first image, go to the previous chapter. position is set only after
            // chapter is final, so it uses that chapter's size.
            chapter--

            if(1 > chapter) {
                // 1 보다 작으면 오픈된 가장 큰 챕터 번호로 이동한다.
                chapter = gmManager.findMaxClearedChapter()
            }

            position = ChapterList.getChapter(chapter).infoList.size - 1
        }
        invalidate()
    }

    // 이미지를 회전시키는 확장 함수
    // Degree만큼만 회전시키는 함수로 코틀린의 확장성을 활용한 예제
    fun Bitmap.rotate(degree: Int): Bitmap {
        val matrix: Matrix = Matrix()
        matrix.postRotate(degree.toFloat())

        // Positive degrees turn clockwise. For 90 the result has width and height swapped, and
        // filter=true smooths the resampled pixels.
        val rotatedBitmap = Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
        return rotatedBitmap
    }
}
