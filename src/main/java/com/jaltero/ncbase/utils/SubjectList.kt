/*
 * Wraps a private MutableList and republishes it through a BehaviorSubject after each change made
 * through its add, remove, clear and replace methods. Subscribers to asObservable receive the
 * current list at once and again after each such call. The emitted object is the backing list
 * itself rather than a snapshot, so its contents can change after emission. Instances come only
 * from create, which starts with an empty list.
 */
package com.jaltero.ncbase.utils

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class SubjectList<T> private constructor(private val backendList: MutableList<T>) : MutableList<T> {
    override val size: Int
        get() = backendList.size

    /**
     * Seeded with the backing list, so a late subscriber still receives the current contents
     * straight away.
     */
    private val backendSubject: BehaviorSubject<List<T>> =
        BehaviorSubject.createDefault<List<T>>(backendList)

    override fun add(element: T): Boolean {
        // The also block emits after every call, even when the call returns false and the list is
        // unchanged, such as removing an absent element.
        return backendList.add(element).also {
            backendSubject.onNext(backendList)
        }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        return backendList.addAll(elements).also {
            backendSubject.onNext(backendList)
        }
    }

    override fun add(index: Int, element: T) {
        backendList.add(index, element).also {
            backendSubject.onNext(backendList)
        }
    }

    override fun remove(element: T): Boolean {
        return backendList.remove(element).also {
            backendSubject.onNext(backendList)
        }
    }

    override fun clear() {
        backendList.clear().also {
            backendSubject.onNext(backendList)
        }
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        return backendList.addAll(index, elements).also {
            backendSubject.onNext(backendList)
        }
    }
    
    /**
     * Clears and refills under a single emission, so observers see the new contents once rather
     * than an empty list in between.
     */
    fun replace(elements: Collection<T>): Boolean {
        backendList.clear()
        return backendList.addAll(elements).also {
            backendSubject.onNext(backendList)
        }
    }

    override fun removeAt(index: Int): T {
        return backendList.removeAt(index).also {
            backendSubject.onNext(backendList)
        }
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        return backendList.removeAll(elements).also {
            backendSubject.onNext(backendList)
        }
    }

    fun asObservable(): Observable<List<T>> {
        return backendSubject
    }

    override fun contains(element: T): Boolean = backendList.contains(element)

    override fun containsAll(elements: Collection<T>): Boolean = backendList.containsAll(elements)

    override fun get(index: Int): T = backendList.get(index)

    override fun indexOf(element: T): Int = backendList.indexOf(element)

    override fun isEmpty(): Boolean = backendList.isEmpty()

    /**
     * Changes made through iterators, listIterator or subList reach the backing list without
     * emitting anything.
     */
    override fun iterator(): MutableIterator<T> = backendList.iterator()

    override fun lastIndexOf(element: T): Int = backendList.lastIndexOf(element)

    override fun listIterator(): MutableListIterator<T> = backendList.listIterator()

    override fun listIterator(index: Int): MutableListIterator<T> = backendList.listIterator(index)

    override fun retainAll(elements: Collection<T>): Boolean {
        // todo 需要自己实现
        return backendList.retainAll(elements)
    }

    override fun set(index: Int, element: T): T {
        // todo 需要自己实现
        return backendList.set(index, element)
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> {
        return backendList.subList(fromIndex, toIndex)
    }

    companion object {
        /**
         * Each call creates its own backing list, so instances never share state.
         */
        fun <T> create(): SubjectList<T> {
            val list = mutableListOf<T>()
            return SubjectList(list)
        }
    }
}
