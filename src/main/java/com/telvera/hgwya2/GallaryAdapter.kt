package com.telvera.hgwya2

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/**
 * One adapter per chapter. chapter and chapterStatus are the same for every item, and
 * clickListener receives (chapter, position, status, img).
 */
class GallaryAdapter(val chapter: Int, val chapterStatus: Int,
                     val chapterList: ArrayList<ChapterInfo>, val clickListener: (Int, Int, Int, Int) -> Unit) : RecyclerView.Adapter<GallaryAdapter.ViewHolder>() {
    // We set the view for each item using our custom layout.
    // RecyclerView.ViewHolder를 상속하고 커스텀 레이아웃을 사용한다.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Lookup the view for populating the contents
        // 컨텐츠를 채우기 위해서 뷰를 찾는다.
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.gallary_list, parent, false)

        // Return a new Holder instance
        // 뷰홀더 인스턴스를 새로 전달한다.
        return ViewHolder(view, parent.context)
    }

    // This method binds the data to the UI elements.
    // 데이터를 UI와 바인딩(묶어 준다) 한다.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(chapter, chapterStatus, position, chapterList[position], clickListener)
    }

    // This method returns the entire size of the list.
    // 전체 리스트의 크기(건수)를 리턴한다.
    override fun getItemCount(): Int {
        return chapterList.size
    }

    // 오버레이 색상을 리소스에서 읽어야 하므로 생성자로 context를 받는다.
    class ViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {
        // 잠긴 이미지 위에 덮을 오버레이 색상
        var overlayColor: Int = ContextCompat.getColor(context, R.color.gallaryOverlay)

        fun bindItems(chapter: Int, status: Int, position: Int, info: ChapterInfo,  clickListener: (Int, Int, Int, Int) -> Unit) {
            val imageView = itemView.findViewById(R.id.imageView) as ImageView
            val imageLocked = itemView.findViewById(R.id.imageLocked) as ImageView

            imageView.setImageResource(info.thumbnail)

            // 오버레이 색상타일 적용 - 사진위에 어떤 색의 오버레이를 사용할 지를 결정
            val st = if (MainActivity.testmode) MainActivity.comm.CLEARED else status
            if(MainActivity.comm.CLEARED != st) {
                imageView.setColorFilter(overlayColor)
                imageLocked.visibility = View.VISIBLE
            } else {
                // 그려지나만 감추는 거라서 자릿수 유지는 INVISABLE로 하고, 이미지가 없는 것처럼 별도로 하고 싶다면 Gone으로 감추면 된다.
               imageLocked.visibility = View.INVISIBLE
            }

            /* 이미지 클릭 처리 */
            imageView.setOnClickListener {
                clickListener(chapter, position, status, info.img)
            }

            /* 잠금이미지 클릭 처리 */
            imageLocked.setOnClickListener {
                clickListener(chapter, position,  status, info.img)
            }
        }
    }
}
