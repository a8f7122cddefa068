/*
 * Holds four BigDecimal lists, one each for hour, day, week and month.
 */
package com.jaltero.procedure.module.entities

import java.math.BigDecimal

data class AutoProduceSpeedBean(
    val hour: List<BigDecimal>,
    val day: List<BigDecimal>,
    val week: List<BigDecimal>,
    val month: List<BigDecimal>,

    )
