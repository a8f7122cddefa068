/*
 * A generic contract in which implementers hand out a worker of type T on request.
 */
package com.jaltero.ncbase

interface WorkerProvider<T> {
    fun provideWorker(): T
}
