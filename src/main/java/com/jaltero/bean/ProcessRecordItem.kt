package com.jaltero.bean

/**
 * One entry of a staff member's processing records. No screen reads its fields yet.
 */
class ProcessRecordItem
