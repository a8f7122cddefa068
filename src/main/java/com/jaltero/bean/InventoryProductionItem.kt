package com.jaltero.bean

/**
 * A production task waiting for stock-in. It is kept as the server sends it, field for field, so
 * that confirming it hands it back whole.
 */
class InventoryProductionItem : HashMap<String, Any?>()
