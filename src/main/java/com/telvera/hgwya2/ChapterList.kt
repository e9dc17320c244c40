/*
 * Holds the fixed table of ten chapters, each with five image entries, and offers lookups over it.
 * Every accessor goes through makeChapterInfo, which builds new lists and objects on each call. So
 * results are never shared between calls, and changing a returned list has no effect on later
 * calls. Chapter numbers are 1-based: the nth chapter added in makeChapterInfo sits at index n-1,
 * which getChapter and ChapterAdapter's position + 1 both rely on. getChapterInfoByImageId
 * searches one chapter for an image id and returns a placeholder entry when nothing matches.
 */
package com.telvera.hgwya2

import android.util.Log

class ChapterList {

    companion object {
        /**
         * Returns a new list of all 10 chapters in chapter-number order.
         */
        fun getAllChapter(): ArrayList<Chapter> {
            return makeChapterInfo()
        }

        fun getChapter(n: Int): Chapter {
            // n is 1-based, so getChapter(3) returns index 2. An n of 0, a negative n or an n
            // above 10 throws IndexOutOfBoundsException from ArrayList.get.
            return makeChapterInfo()[n - 1]
        }

        fun getChapterInfoByImageId(chapter: Int, imgid: Int): ChapterInfo {
            // On a miss the caller still gets a non-null object: it carries the requested img,
            // with thumbnail 0 and scrolly 0. A thumbnail of 0 is the field that marks the miss.
            var ciResult = ChapterInfo(0, imgid, 0)  // 기본값 설정 - 혹시라도 못찾았을 경우를 위해

            // A chapter number outside 1..10 throws here, before any search starts.
            val items = getChapter(chapter)
            val itemCount = items.infoList.size  // it = Chapter
            // Linear scan in list order that stops at the first match. If an image id appeared
            // twice in a chapter, the earlier entry would win.
            for (i in 0 until itemCount) {
                val it = items.infoList[i]
                // Writes one debug line per entry compared, so at most five per lookup with the
                // current table.
                Log.d(MainActivity.TAG, "chapter = $chapter, imgid = $imgid, info.img = ${it.img}")
                if (imgid == it.img) {  // it = ChapterInfo
                    ciResult = it
                    break
                }
            }

            // Example: chapter 2 with R.drawable.chapter02_3 returns that stored entry, with
            // scrolly 50. Chapter 1 with the same id finds no match and returns the placeholder.
            return ciResult
        }


        fun getMaxChapter(): Int {
            // Builds the full table only to count it, giving 10.
            return makeChapterInfo().size
        }

        /**
         * The order of the add calls fixes both the chapter numbers and the order of entries
         * within each chapter. Inserting an entry shifts the later indexes and changes the card
         * count ChapterAdapter shows.
         */
        fun makeChapterInfo(): ArrayList<Chapter> {
            // Chapter 1's entries. Each ChapterInfo is (thumbnail drawable, image drawable,
            // scrolly), and these image ids are what getChapterInfoByImageId compares against for
            // chapter 1.
            val chapterinfo01 = ArrayList<ChapterInfo>()
            chapterinfo01.add(
                ChapterInfo(
                    R.drawable.thumb_chapter01_1,
                    R.drawable.chapter01_1,
                    50
                )
            )
            chapterinfo01.add(
                ChapterInfo(
                    R.drawable.thumb_chapter01_2,
                    R.drawable.chapter01_2,
                    100
                )
            )
            chapterinfo01.add(
                ChapterInfo(
                    R.drawable.thumb_chapter01_3,
                    R.drawable.chapter01_3,
                    100
                )
            )
            chapterinfo01.add(
                ChapterInfo(
                    R.drawable.thumb_chapter01_4,
                    R.drawable.chapter01_4,
                    100
                )
            )
            chapterinfo01.add(
                ChapterInfo(
                    R.drawable.thumb_chapter01_5,
                    R.drawable.chapter01_5,
                    120
                )
            )

            // Chapter 2, reached by getChapter(2) and by adapter position 1.
            val chapterinfo02 = ArrayList<ChapterInfo>()
            chapterinfo02.add(
                ChapterInfo(
                    R.drawable.thumb_chapter02_1,
                    R.drawable.chapter02_1,
                    150
                )
            )
            chapterinfo02.add(
                ChapterInfo(
                    R.drawable.thumb_chapter02_2,
                    R.drawable.chapter02_2,
                    200
                )
            )
            chapterinfo02.add(
                ChapterInfo(
                    R.drawable.thumb_chapter02_3,
                    R.drawable.chapter02_3,
                    50
                )
            )
            chapterinfo02.add(
                ChapterInfo(
                    R.drawable.thumb_chapter02_4,
                    R.drawable.chapter02_4,
                    100
                )
            )
            chapterinfo02.add(
                ChapterInfo(
                    R.drawable.thumb_chapter02_5,
                    R.drawable.chapter02_5,
                    70
                )
            )

            // Chapter 3. Its scrolly values 50, 150, 200, 150 and 150 are handed out exactly as
            // stored; nothing in this class scales them.
            val chapterinfo03 = ArrayList<ChapterInfo>()
            chapterinfo03.add(
                ChapterInfo(
                    R.drawable.thumb_chapter03_1,
                    R.drawable.chapter03_1,
                    50
                )
            )
            chapterinfo03.add(
                ChapterInfo(
                    R.drawable.thumb_chapter03_2,
                    R.drawable.chapter03_2,
                    150
                )
            )
            chapterinfo03.add(
                ChapterInfo(
                    R.drawable.thumb_chapter03_3,
                    R.drawable.chapter03_3,
                    200
                )
            )
            chapterinfo03.add(
                ChapterInfo(
                    R.drawable.thumb_chapter03_4,
                    R.drawable.chapter03_4,
                    150
                )
            )
            chapterinfo03.add(
                ChapterInfo(
                    R.drawable.thumb_chapter03_5,
                    R.drawable.chapter03_5,
                    150
                )
            )

            // Chapter 4, reached by getChapter(4) and by adapter position 3.
            val chapterinfo04 = ArrayList<ChapterInfo>()
            chapterinfo04.add(
                ChapterInfo(
                    R.drawable.thumb_chapter04_1,
                    R.drawable.chapter04_1,
                    150
                )
            )
            chapterinfo04.add(
                ChapterInfo(
                    R.drawable.thumb_chapter04_2,
                    R.drawable.chapter04_2,
                    100
                )
            )
            chapterinfo04.add(
                ChapterInfo(
                    R.drawable.thumb_chapter04_3,
                    R.drawable.chapter04_3,
                    100
                )
            )
            chapterinfo04.add(
                ChapterInfo(
                    R.drawable.thumb_chapter04_4,
                    R.drawable.chapter04_4,
                    100
                )
            )
            // This scrolly of 0 equals the placeholder's scrolly in getChapterInfoByImageId. A
            // caller checking only scrolly cannot tell this hit from a miss, but the non-zero
            // thumbnail can.
            chapterinfo04.add(
                ChapterInfo(
                    R.drawable.thumb_chapter04_5,
                    R.drawable.chapter04_5,
                    0
                )
            )

            // Chapter 5, five entries like every other chapter, so ChapterAdapter shows a count of
            // 5.
            val chapterinfo05 = ArrayList<ChapterInfo>()
            chapterinfo05.add(
                ChapterInfo(
                    R.drawable.thumb_chapter05_1,
                    R.drawable.chapter05_1,
                    50
                )
            )
            chapterinfo05.add(
                ChapterInfo(
                    R.drawable.thumb_chapter05_2,
                    R.drawable.chapter05_2,
                    100
                )
            )
            chapterinfo05.add(
                ChapterInfo(
                    R.drawable.thumb_chapter05_3,
                    R.drawable.chapter05_3,
                    70
                )
            )
            chapterinfo05.add(
                ChapterInfo(
                    R.drawable.thumb_chapter05_4,
                    R.drawable.chapter05_4,
                    150
                )
            )
            chapterinfo05.add(
                ChapterInfo(
                    R.drawable.thumb_chapter05_5,
                    R.drawable.chapter05_5,
                    70
                )
            )

            // Chapter 6. Four of its five entries share scrolly 50.
            val chapterinfo06 = ArrayList<ChapterInfo>()
            chapterinfo06.add(
                ChapterInfo(
                    R.drawable.thumb_chapter06_1,
                    R.drawable.chapter06_1,
                    50
                )
            )
            chapterinfo06.add(
                ChapterInfo(
                    R.drawable.thumb_chapter06_2,
                    R.drawable.chapter06_2,
                    50
                )
            )
            chapterinfo06.add(
                ChapterInfo(
                    R.drawable.thumb_chapter06_3,
                    R.drawable.chapter06_3,
                    150
                )
            )
            chapterinfo06.add(
                ChapterInfo(
                    R.drawable.thumb_chapter06_4,
                    R.drawable.chapter06_4,
                    50
                )
            )
            chapterinfo06.add(
                ChapterInfo(
                    R.drawable.thumb_chapter06_5,
                    R.drawable.chapter06_5,
                    50
                )
            )

            // Chapter 7, reached by getChapter(7) and by adapter position 6.
            val chapterinfo07 = ArrayList<ChapterInfo>()
            chapterinfo07.add(
                ChapterInfo(
                    R.drawable.thumb_chapter07_1,
                    R.drawable.chapter07_1,
                    50
                )
            )
            chapterinfo07.add(
                ChapterInfo(
                    R.drawable.thumb_chapter07_2,
                    R.drawable.chapter07_2,
                    200
                )
            )
            chapterinfo07.add(
                ChapterInfo(
                    R.drawable.thumb_chapter07_3,
                    R.drawable.chapter07_3,
                    150
                )
            )
            chapterinfo07.add(
                ChapterInfo(
                    R.drawable.thumb_chapter07_4,
                    R.drawable.chapter07_4,
                    200
                )
            )
            chapterinfo07.add(
                ChapterInfo(
                    R.drawable.thumb_chapter07_5,
                    R.drawable.chapter07_5,
                    50
                )
            )

            // Chapter 8. Its entries stay in the order added here, which is also the order
            // GallaryAdapter receives them.
            val chapterinfo08 = ArrayList<ChapterInfo>()
            chapterinfo08.add(
                ChapterInfo(
                    R.drawable.thumb_chapter08_1,
                    R.drawable.chapter08_1,
                    150
                )
            )
            chapterinfo08.add(
                ChapterInfo(
                    R.drawable.thumb_chapter08_2,
                    R.drawable.chapter08_2,
                    70
                )
            )
            chapterinfo08.add(
                ChapterInfo(
                    R.drawable.thumb_chapter08_3,
                    R.drawable.chapter08_3,
                    50
                )
            )
            chapterinfo08.add(
                ChapterInfo(
                    R.drawable.thumb_chapter08_4,
                    R.drawable.chapter08_4,
                    50
                )
            )
            chapterinfo08.add(
                ChapterInfo(
                    R.drawable.thumb_chapter08_5,
                    R.drawable.chapter08_5,
                    100
                )
            )

            // Chapter 9, reached by getChapter(9) and by adapter position 8.
            val chapterinfo09 = ArrayList<ChapterInfo>()
            chapterinfo09.add(
                ChapterInfo(
                    R.drawable.thumb_chapter09_1,
                    R.drawable.chapter09_1,
                    50
                )
            )
            chapterinfo09.add(
                ChapterInfo(
                    R.drawable.thumb_chapter09_2,
                    R.drawable.chapter09_2,
                    100
                )
            )
            chapterinfo09.add(
                ChapterInfo(
                    R.drawable.thumb_chapter09_3,
                    R.drawable.chapter09_3,
                    100
                )
            )
            chapterinfo09.add(
                ChapterInfo(
                    R.drawable.thumb_chapter09_4,
                    R.drawable.chapter09_4,
                    150
                )
            )
            // 250 here and in chapter 10's fourth entry is the largest scrolly in the table; the
            // smallest is 0, in chapter 4.
            chapterinfo09.add(
                ChapterInfo(
                    R.drawable.thumb_chapter09_5,
                    R.drawable.chapter09_5,
                    250
                )
            )

            // Chapter 10, the last one, so getChapter(10) is the highest valid call.
            val chapterinfo10 = ArrayList<ChapterInfo>()
            chapterinfo10.add(
                ChapterInfo(
                    R.drawable.thumb_chapter10_1,
                    R.drawable.chapter10_1,
                    150
                )
            )
            chapterinfo10.add(
                ChapterInfo(
                    R.drawable.thumb_chapter10_2,
                    R.drawable.chapter10_2,
                    50
                )
            )
            chapterinfo10.add(
                ChapterInfo(
                    R.drawable.thumb_chapter10_3,
                    R.drawable.chapter10_3,
                    50
                )
            )
            chapterinfo10.add(
                ChapterInfo(
                    R.drawable.thumb_chapter10_4,
                    R.drawable.chapter10_4,
                    250
                )
            )
            chapterinfo10.add(
                ChapterInfo(
                    R.drawable.thumb_chapter10_5,
                    R.drawable.chapter10_5,
                    200
                )
            )

            // Chapters are appended in order, so allchapters[i] is chapter i + 1.
            val allchapters = ArrayList<Chapter>()

            // Each Chapter pairs a GameInfo with its entry list. Across these ten, GameInfo's
            // first argument alternates 1 and 2, and its second and third arguments are equal in
            // each one.
            var chap01 = Chapter(GameInfo(1, 3, 3), chapterinfo01)
            var chap02 = Chapter(GameInfo(2, 3, 3), chapterinfo02)
            var chap03 = Chapter(GameInfo(1, 4, 4), chapterinfo03)
            var chap04 = Chapter(GameInfo(2, 3, 3), chapterinfo04)
            var chap05 = Chapter(GameInfo(1, 5, 5), chapterinfo05)
            var chap06 = Chapter(GameInfo(2, 4, 4), chapterinfo06)
            var chap07 = Chapter(GameInfo(1, 6, 6), chapterinfo07)
            var chap08 = Chapter(GameInfo(2, 4, 4), chapterinfo08)
            var chap09 = Chapter(GameInfo(1, 7, 7), chapterinfo09)
            var chap10 = Chapter(GameInfo(2, 5, 5), chapterinfo10)

            // The add order, not the variable names, decides the chapter numbers. Swapping two add
            // calls swaps those chapters everywhere, including the number ChapterAdapter passes to
            // getChapterStatus.
            allchapters.add(chap01)
            allchapters.add(chap02)
            allchapters.add(chap03)
            allchapters.add(chap04)
            allchapters.add(chap05)
            allchapters.add(chap06)
            allchapters.add(chap07)
            allchapters.add(chap08)
            allchapters.add(chap09)
            allchapters.add(chap10)

            // A new list on each call, owned by the caller.
            return allchapters
        }
    }
}
