package com.jaltero.modules.order.entities

/**
 * A product's price and tax rate for an order's customer and currency. No screen reads its fields yet.
 */
class ProductPriceAndTaxrate
