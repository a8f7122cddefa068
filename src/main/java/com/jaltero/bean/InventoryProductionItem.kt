package com.jaltero.bean

/**
 * Response type of the older IRestAPI; no screen reads its fields yet.
 */
class InventoryProductionItem
