package com.jaltero.bean

/**
 * The special-inspection plan of a QC task; handed on as it came, no screen reads its fields here.
 */
class QcNewPlan
