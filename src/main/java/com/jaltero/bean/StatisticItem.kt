package com.jaltero.bean

/**
 * A statistic page the user may open: alias picks the screen, uri is its path on the host and
 * url the full address, which the client fills in as host + uri.
 */
data class StatisticItem(
        var name: String?,
        var alias: String?,
        var icon: String?,
        var uri: String?,
        var url: String?
)
