package com.jaltero.modules.inventory.salesout.entities

/**
 * The body posted to stock out (and to confirm stock out) of sale orders. Nothing builds one yet.
 */
class StockOutResult
