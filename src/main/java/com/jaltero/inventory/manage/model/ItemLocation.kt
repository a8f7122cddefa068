package com.jaltero.inventory.manage.model

/**
 * A material's warehouse locations as getItemLocations answers them. No screen of this module
 * reads its fields.
 */
class ItemLocation
