/*
 * Registers one inventory route by adding an entry to the caller's map that points its path key at
 * InventoryManageListActivity as an activity in group "inventory".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltero.inventory.manage.ui.InventoryManageListActivity;

import java.util.Map;

public class ARouter$$Group$$inventory implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps its capital letters, while the third argument stores the path in lower case.
    atlas.put("/inventory/InventoryManageActivity", RouteMeta.build(RouteType.ACTIVITY, InventoryManageListActivity.class, "/inventory/inventorymanageactivity", "inventory", null, -1, Integer.MIN_VALUE));
  }
}
