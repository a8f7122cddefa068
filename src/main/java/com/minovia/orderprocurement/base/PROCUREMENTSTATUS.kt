/*
 * Three procurement states in declared order: UNREVISED, REVISED, COMPLETE.
 */
package com.minovia.orderprocurement.base

enum class PROCUREMENTSTATUS {
    UNREVISED, REVISED, COMPLETE
}
