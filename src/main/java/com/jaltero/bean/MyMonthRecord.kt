package com.jaltero.bean

/**
 * A staff member's processing totals for one month. No screen reads its fields yet.
 */
class MyMonthRecord
