/*
 * Exposes the pieces list of one GameActivity as a mutable property reference, reading and writing
 * it through the receiver that the base class stores.
 */
package com.telvera.hgwya2

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class GameActivitySetChapterGameClosure(activity: GameActivity) : MutablePropertyReference0(activity) {
    override fun get(): Any? {
        return (receiver as GameActivity).pieces
    }

    /**
     * At runtime only the ArrayList type is checked, not its element type; a null or non-list
     * value throws instead of being stored.
     */
    override fun set(value: Any?) {
        (receiver as GameActivity).pieces = value as java.util.ArrayList<PuzzlePiece>
    }

    override val name: String get() {
        return "pieces"
    }

    override fun getSignature(): String {
        return "getPieces()Ljava/util/ArrayList;"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(GameActivity::class.java)
    }

}
