/*
 * Fills the caller's map with five procedure routes, each keyed by its path and pointing at an
 * activity class in group "procedure". Map.put replaces any earlier entry under the same key, so
 * loading again leaves the same contents.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltero.procedure.module.ProcedureListActivity;
import com.jaltero.procedure.module.ProcedureTasksActivityNew;
import com.jaltero.procedure.module.ProcessDetailsActivity;
import com.jaltero.procedure.module.ProcessTaskHistoryActivity;
import com.jaltero.procedure.module.RepairProcessDetailsActivity;

import java.util.Map;

public class ARouter$$Group$$procedure implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Keys keep their capitals while the third argument holds the lower-cased path. Every entry
    // passes the same null, -1 and Integer.MIN_VALUE for the parameter-type, priority and extra
    // slots.
    atlas.put("/procedure/ProcedureListActivity", RouteMeta.build(RouteType.ACTIVITY, ProcedureListActivity.class, "/procedure/procedurelistactivity", "procedure", null, -1, Integer.MIN_VALUE));
    atlas.put("/procedure/ProcessDetailsActivity", RouteMeta.build(RouteType.ACTIVITY, ProcessDetailsActivity.class, "/procedure/processdetailsactivity", "procedure", null, -1, Integer.MIN_VALUE));
    atlas.put("/procedure/ProcessTaskHistoryActivity", RouteMeta.build(RouteType.ACTIVITY, ProcessTaskHistoryActivity.class, "/procedure/processtaskhistoryactivity", "procedure", null, -1, Integer.MIN_VALUE));
    atlas.put("/procedure/RepairProcessDetailsActivity", RouteMeta.build(RouteType.ACTIVITY, RepairProcessDetailsActivity.class, "/procedure/repairprocessdetailsactivity", "procedure", null, -1, Integer.MIN_VALUE));
    // This path's name does not match its class: "/procedure/productionListActivity" opens
    // ProcedureTasksActivityNew, so renaming either side changes what callers reach.
    atlas.put("/procedure/productionListActivity", RouteMeta.build(RouteType.ACTIVITY, ProcedureTasksActivityNew.class, "/procedure/productionlistactivity", "procedure", null, -1, Integer.MIN_VALUE));
  }
}
