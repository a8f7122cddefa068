package com.jaltero.bean

/**
 * An area of the address tree, as /api/area returns it. No screen reads its fields yet.
 */
class Area
