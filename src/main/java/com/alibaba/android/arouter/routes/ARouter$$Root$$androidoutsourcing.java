/*
 * Registers the "outSourcing" group name against ARouter$$Group$$outSourcing. The name matches the
 * "/outSourcing/" prefix of that group's route keys.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$androidoutsourcing implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("outSourcing", ARouter$$Group$$outSourcing.class);
  }
}
