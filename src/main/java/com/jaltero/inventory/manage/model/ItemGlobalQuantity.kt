package com.jaltero.inventory.manage.model

/**
 * One material's quantities over all warehouses, keyed by its root item id in the answer of
 * getItemGlobalQuantity. The list only waits for this answer; it reads none of its fields.
 */
class ItemGlobalQuantity
