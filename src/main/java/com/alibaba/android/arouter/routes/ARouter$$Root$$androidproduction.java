/*
 * Links the "procedure" group name to ARouter$$Group$$procedure, so that class's five routes can
 * be loaded on demand under that name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$androidproduction implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("procedure", ARouter$$Group$$procedure.class);
  }
}
