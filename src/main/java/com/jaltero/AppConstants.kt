package com.jaltero

import android.text.InputFilter
import com.jaltero.bean.OrderAddress

/**
 * Helpers the older Java screens call as AppConstants.*.
 */
object AppConstants {

    @JvmStatic
    fun formatAttributes(attributes: Map<String, String>?): String = attributes.formatAttributes()

    /**
     * Price fields take digits and one point with at most six decimals, the precision unit prices
     * are shown with.
     */
    @JvmStatic
    fun priceInputFilters(): Array<InputFilter> = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
        val text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        if (text.matches(Regex("\\d*(\\.\\d{0,6})?"))) null else ""
    })

    /**
     * The address as one line: country, province, city and district names, then the street.
     */
    @JvmStatic
    fun getFullAddress(address: OrderAddress): String =
            listOf(address.country?.name, address.province?.name, address.city?.name, address.district?.name, address.address)
                    .joinToString("") { it.orEmpty() }
}
