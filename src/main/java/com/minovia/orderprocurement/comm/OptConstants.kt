/*
 * Text constant "--" used for a disabled price.
 */
package com.minovia.orderprocurement.comm

const val DISABLE_PRICE = "--"
