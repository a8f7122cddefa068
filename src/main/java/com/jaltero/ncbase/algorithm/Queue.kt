/*
 * A first-in, first-out queue over a mutable list: enqueue appends to the end, while dequeue and
 * peek read index 0 and return null when the queue is empty. The queue is also its own single
 * Iterator, which walks from the newest element back to the oldest using one shared counter.
 */
package com.jaltero.ncbase.algorithm

class Queue<T> : Iterator<T> {
    private val list = mutableListOf<T>()
    private var itCounter = 0

    override fun hasNext(): Boolean {
        // Reaching the end resets the counter, so the next for-loop starts over; a loop that stops
        // early leaves the counter midway.
        val b = itCounter < count()
        if (!b) {
            itCounter = 0
        }
        return b
    }

    override fun next(): T {
        if (!hasNext()) throw NoSuchElementException("No such element")
        // With three elements, counter values 0, 1 and 2 read indices 2, 1 and 0.
        val it = list[count() - 1 - itCounter]
        itCounter++
        return it
    }

    constructor()

    /**
     *  初始化构造函数
     *
     *  @param l 初始元素
     */
    constructor(l: Collection<T>) {
        list.addAll(l)
    }

    /**
     * 队列是否为空
     */
    val isEmpty: Boolean
        get() = list.isEmpty()

    /**
     * 队列是否不为空
     */
    val isNotEmpty: Boolean
        get() = !list.isEmpty()

    /**
     * 队列元素个数
     *
     */
    fun count(): Int {
        return list.size
    }

    /**
     * 判断元素是否存在
     *
     */
    fun contains(element: T): Boolean {
        return list.contains(element)
    }

    /**
     * 入队
     *
     */
    fun enqueue(element: T) {
        list.add(element)
    }

    /**
     * 出队
     *
     */
    fun dequeue(): T? {
        if (!isEmpty) {
            return list.removeAt(0)
        } else {
            return null
        }
    }

    /**
     * peek
     *
     */
    fun peek(): T? {
        return if (isEmpty) null else list[0]
    }

    /**
     *  移除元素
     *
     */
    fun remove(element: T) {
        list.remove(element)
    }

    /**
     *  清除所有元素/保留队列
     *
     */
    fun clear() {
        list.clear()
    }
}
