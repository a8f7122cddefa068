package com.jaltero.bean

/**
 * The work guidance of a procedure; no screen reads its fields here.
 */
class ProcedureGuide
