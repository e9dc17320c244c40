/*
 * Lists the chapters in a vertical RecyclerView and decides what a tap on a chapter image does.
 * displayChapterList builds a new adapter in onCreate and again in onResume, so chapter statuses
 * that changed in another screen show up when the user comes back. The adapter's lambda passes
 * each tap to picClickListener. A CLEARED chapter, or any chapter in test mode, opens
 * ViewerActivity. Any other status opens showDialog2, which offers to start GameActivity at a
 * suggested chapter.
 */
package com.telvera.hgwya2

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

class GallaryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallary)

        displayChapterList()
    }

    // 화면 전환을 위해서 onResume에서 챕터 갱신
    override fun onResume() {
        super.onResume()
        displayChapterList()

    }

    private fun displayChapterList() {
        // Chapter 정보
        val chapterList = ChapterList.getAllChapter()

        // Recycle View 설정
        val rcv = findViewById(R.id.rcv_ChapterList) as RecyclerView
        val llm: RecyclerView.LayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcv.layoutManager = llm

        // 람다 인터페이스 구현 방식으로 사용
        val adapter = ChapterAdapter(this, chapterList) { ch: Int, pos: Int, fc: Int, fr: Int -> this.picClickListener(ch, pos, fc, fr) }
        rcv.adapter = adapter
    }

    // 이미지 클릭 시에 ViewerActivity로 화면 전환
    fun picClickListener(ch: Int, pos: Int, st: Int, res: Int) {
        // The incoming index is shifted up by one before it is used as the chapter number for the
        // viewer and dialogs, so ch 0 becomes chapter 1.
        val chapter = ch + 1

        // 클리어 상태일때만 화면 전환
        val status = st

        if(MainActivity.testmode || MainActivity.comm.CLEARED == status) {
            val viewer = Intent(this, ViewerActivity::class.java)
            viewer.putExtra("chapter", chapter)
            viewer.putExtra("position", pos)
            startActivity(viewer)
        } else {
            if(MainActivity.comm.LOCKED == status) {
                // A LOCKED chapter sends the player to the chapter after the highest cleared one,
                // not the tapped one. If the highest cleared chapter is 3, the dialog names
                // chapter 4.
                val firstClearChapter = MainActivity.gmManager.findMaxClearedChapter() + 1
                showDialog2("Notice", "Please,\r\nclear chapter ${firstClearChapter} first.\r\n\nDo you wannna play game now?", firstClearChapter)
            } else {
                showDialog2("Notice", "Please,\r\nclear chapter ${chapter} first.\r\n\nDo you wannna play game now?", chapter)
            }
        }
    }

    fun showDialog2(title: String, msg : String, ch : Int) {
        /*객체 생성시 Activity의 Context를 전달된 this를 이용하세요*/
        val dlg = AlertDialog.Builder(this)
        dlg.setTitle(title)
        dlg.setMessage(msg)
        dlg.setPositiveButton(R.string.play, DialogInterface.OnClickListener { dialogInterface, i ->
            val game = Intent(this@GallaryActivity, GameActivity::class.java)
            // The dialog's ch becomes GameActivity's "chapter" extra, so Play starts the chapter
            // named in the message.
            game.putExtra("chapter", ch)
            startActivity(game)
        })
        dlg.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, i -> dialog.dismiss() })
        dlg.show()
    }
}
