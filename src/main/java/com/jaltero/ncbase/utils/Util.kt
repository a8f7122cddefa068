package com.jaltero.ncbase.utils

fun deepCompareStringList(list1: List<String>, list2: List<String>): Boolean {
    // Order matters, so the same elements in a different order give false.
    if (list1 == list2) {
        return true
    }
    if (list1.size != list2.size) {
        return false
    }

    list1.forEachIndexed { i, it ->
        if (it != list2[i]) {
            return false
        }
    }

    return true
}
