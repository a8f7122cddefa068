/*
 * Resolves the inventory module's bound layouts to their binding classes for the data binding
 * library. getDataBinder turns a layout resource id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP, then checks the root view's tag before it builds the binding.
 * getLayoutId and convertBrIdToString go the other way, from tag to layout id and from variable id
 * to name, through the two inner tables, which load on first use. Layouts it does not know give
 * null or 0, and collectDependencies adds the base adapters mapper so that mapper can answer for
 * them.
 */
package com.jaltero.inventory;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.jaltero.inventory.databinding.LayoutProductAttrsDetail3BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the inventory module's bound layouts and their view tags to its binding classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_LAYOUTPRODUCTATTRSDETAIL3 = 1;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_product_attrs_detail3, LAYOUT_LAYOUTPRODUCTATTRSDETAIL3);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, which is why the local ids start at 1 and
    // only a positive value counts as a layout of this module.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      if (localizedLayoutId == LAYOUT_LAYOUTPRODUCTATTRSDETAIL3) {
        // Only this one tag string is accepted; a view tagged any other way raises
        // IllegalArgumentException instead of falling through to null.
        if("layout/layout_product_attrs_detail3_0".equals(tag)) {
          return new LayoutProductAttrsDetail3BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_product_attrs_detail3 is invalid. Received: " + tag);
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This mapper builds no binding from several root views, so this form always answers null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // An unknown tag gives 0, the same value that getDataBinder's lookup treats as not found.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The ids match BR: 0 is _all and 1 is attrs, and any other id gives null from
    // SparseArray.get.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "attrs");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/layout_product_attrs_detail3_0", R.layout.layout_product_attrs_detail3);
    }
  }
}
