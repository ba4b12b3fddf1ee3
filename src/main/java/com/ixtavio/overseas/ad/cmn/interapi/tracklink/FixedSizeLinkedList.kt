/*
 * Keeps a LinkedList bounded by dropping its oldest element whenever an add reaches the size
 * limit.
 */
package com.ixtavio.overseas.ad.cmn.interapi.tracklink

import java.util.LinkedList

/**
 * 固定大小的LinkedList
 * 当添加元素后列表大小达到指定大小时，自动移除第一个元素
 */
class FixedSizeLinkedList<T>(private val maxSize: Int = 50) : LinkedList<T>() {
    override val size: Int
        get() = super.size

    override fun add(element: T): Boolean {
        val result = super.add(element)
        // Removal happens once size equals maxSize, so with the default 50 the list never holds
        // more than 49 after an add.
        if (size >= maxSize) {
            removeFirst()
        }
        return result
    }

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }
}
