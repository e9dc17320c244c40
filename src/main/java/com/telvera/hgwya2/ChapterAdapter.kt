/*
 * Shows one row per chapter. Each row holds a chapter title, a card count, a status label and a
 * nested horizontal RecyclerView of that chapter's cards. The outer adapter takes its row count
 * from ChapterList.getMaxChapter(), while bindItems reads allChapterList by position, so that list
 * must be at least that long. Each row's status comes from MainActivity.gmManager using the
 * 1-based chapter number. The status picks the label and colours, and is passed with the card list
 * to a GallaryAdapter. That adapter's four-int clicks are forwarded unchanged to the clickListener
 * given here.
 */
package com.telvera.hgwya2

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class ChapterAdapter (
    val activity: Context,
    val allChapterList : ArrayList<Chapter>,
    val clickListener: (Int, Int, Int, Int) -> Unit
) : RecyclerView.Adapter<ChapterAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Each holder gets the shared chapter list so bindItems can find its own row. attachToRoot
        // is false because the RecyclerView attaches the inflated view itself.
        return ViewHolder(activity, allChapterList, LayoutInflater.from(parent.context).inflate(R.layout.chapter_list, parent, false), parent.context)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(position, clickListener)
    }


    override fun getItemCount() : Int {
        // Rebuilds the whole chapter table on each call and returns its size, 10. The count does
        // not come from allChapterList.
        return ChapterList.getMaxChapter()
    }



    class ViewHolder(
        val activity: Context,
        val allChapterList : ArrayList<Chapter>,
        itemView: View,
        context: Context)
        : RecyclerView.ViewHolder(itemView) {

        fun bindItems(position: Int, clickListener: (Int, Int, Int, Int) -> Unit) {

            // Adapter positions start at 0 but chapter numbers start at 1. Position 0 shows
            // CHAPTER 1 and asks for chapter 1's status.
            val chpNum = position + 1
            val chapterInfo = allChapterList

            val cardList = chapterInfo[position].infoList
            val cardCount = chapterInfo[position].infoList.size

            val tvChapterTitle = itemView.findViewById<TextView>(R.id.tv_ch)
            val tvItemCount = itemView.findViewById<TextView>(R.id.tv_ch_counter)
            val tvPcsString = itemView.findViewById<TextView>(R.id.tv_ch_pics)
            val tvStatus = itemView.findViewById<TextView>(R.id.tv_ch_status)
            val chapterListView = itemView.findViewById<RecyclerView>(R.id.rcv_Chapter)

            val color0 = ContextCompat.getColor(activity,R.color.gallaryChapterTitle)
            val color1 = ContextCompat.getColor(activity,R.color.gallaryChapterTitleL)
            val colorL = ContextCompat.getColor(activity,R.color.gallaryLocked)
            val colorU = ContextCompat.getColor(activity,R.color.gallaryNeedClear)

            var status = MainActivity.gmManager.getChapterStatus(chpNum)

            tvChapterTitle.text = "CHAPTER $chpNum"
            tvItemCount.text = "$cardCount"

            // In test mode every row counts as cleared, so no status label shows and
            // GallaryAdapter also receives CLEARED.
            if(MainActivity.testmode) status = MainActivity.comm.CLEARED

            if (MainActivity.comm.LOCKED == status) {
                tvChapterTitle.setTextColor(color1)
                tvItemCount.setTextColor(color1)
                tvPcsString.setTextColor(color1)
                tvStatus.visibility = View.VISIBLE
                tvStatus.setTextColor(colorL)
                tvStatus.text = activity.getText(R.string.locked)
            } else {
                tvChapterTitle.setTextColor(color0)
                tvItemCount.setTextColor(color0)
                tvPcsString.setTextColor(color0)

                if (MainActivity.comm.UNLOCKED == status) {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.setTextColor(colorU)
                    tvStatus.text = activity.getText(R.string.needtoclear)
                } else {
                    // Any status other than LOCKED or UNLOCKED, such as CLEARED, hides the label
                    // while keeping its space. Setting it explicitly matters because a recycled
                    // holder may still show the label from an earlier row.
                    tvStatus.visibility = View.INVISIBLE
                }
            }

            // create a horizontal layout manager
            chapterListView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

            // create an adapter, and set items to the adapter
            val adapter = GallaryAdapter(position, status, cardList) { a, b, c, d -> clickListener(a, b, c, d) }

            // A new layout manager and adapter are made on every bind, so nothing from the chapter
            // previously shown in this holder carries over.
            chapterListView.adapter = adapter

        }
    }
}
