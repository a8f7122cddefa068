/*
 * Adds the single orderprocurement route to the map passed to loadInto, pointing its path key at
 * ProcurementListActivity as an activity destination.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.minovia.orderprocurement.procurement.ui.ProcurementListActivity;

import java.util.Map;

public class ARouter$$Group$$orderprocurement implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // null leaves the parameter types undeclared, and -1 and Integer.MIN_VALUE fill the priority
    // and extra slots of RouteMeta.build.
    atlas.put("/orderprocurement/procurementListActivity", RouteMeta.build(RouteType.ACTIVITY, ProcurementListActivity.class, "/orderprocurement/procurementlistactivity", "orderprocurement", null, -1, Integer.MIN_VALUE));
  }
}
