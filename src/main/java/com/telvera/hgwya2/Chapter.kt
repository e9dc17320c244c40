/*
 * Bundles a GameInfo with its list of ChapterInfo entries.
 */
package com.telvera.hgwya2

import java.util.ArrayList

class Chapter(val gameInfo: GameInfo,val infoList:ArrayList<ChapterInfo>) {
}
