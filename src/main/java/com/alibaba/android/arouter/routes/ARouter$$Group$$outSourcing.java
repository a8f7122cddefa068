/*
 * Fills the caller's route map with three outSourcing activity routes, one for each screen class
 * imported above, each keyed by its mixed-case path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.jaltero.ncoutsourcing.module.OutsourcingHistoryActivity;
import com.jaltero.ncoutsourcing.module.OutsourcingTaskDetailActivity;
import com.jaltero.ncoutsourcing.module.OutsourcingTasksActivity;

import java.util.Map;

public class ARouter$$Group$$outSourcing implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the "outSourcing" casing, while the path and group fields are stored as
    // lower-case "outsourcing", so only the key carries the original spelling.
    atlas.put("/outSourcing/OutsourcingHistoryActivity", RouteMeta.build(RouteType.ACTIVITY, OutsourcingHistoryActivity.class, "/outsourcing/outsourcinghistoryactivity", "outsourcing", null, -1, Integer.MIN_VALUE));
    atlas.put("/outSourcing/OutsourcingTaskDetailActivity", RouteMeta.build(RouteType.ACTIVITY, OutsourcingTaskDetailActivity.class, "/outsourcing/outsourcingtaskdetailactivity", "outsourcing", null, -1, Integer.MIN_VALUE));
    atlas.put("/outSourcing/OutsourcingTasksActivity", RouteMeta.build(RouteType.ACTIVITY, OutsourcingTasksActivity.class, "/outsourcing/outsourcingtasksactivity", "outsourcing", null, -1, Integer.MIN_VALUE));
  }
}
