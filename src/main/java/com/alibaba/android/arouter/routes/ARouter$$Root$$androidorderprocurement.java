/*
 * Maps the group name "orderprocurement" to the class whose loadInto supplies that group's routes,
 * so those routes can be loaded when the group is first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$androidorderprocurement implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("orderprocurement", ARouter$$Group$$orderprocurement.class);
  }
}
