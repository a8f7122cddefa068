package com.jaltero.bean

/**
 * The detail of one processing record. No screen reads its fields yet.
 */
class ProcessRecordDetail
